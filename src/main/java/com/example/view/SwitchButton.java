/*
 * Keeps one on/off flag and redraws from it; performClick flips the flag and then reports it, and
 * onDraw paints the track colour and knob side from it.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.Tools.ImageTools;

/**
 * An on/off switch drawn as a rounded track with a round knob (right and green when on). A tap
 * flips it and tells the listener; setSwitchOn changes it without telling.
 */
public class SwitchButton extends View {
	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private OnChangeListener listener;
	private boolean switchOn;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Makes taps reach performClick, which is where the flag flips.
		setClickable(true);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	public void setSwitchOn(boolean on) {
		switchOn = on;
		invalidate();
	}

	@Override
	public boolean performClick() {
		// Flipped first so the listener receives the new state.
		setSwitchOn(!switchOn);
		if (listener != null) {
			listener.onChange(this, switchOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 52 by 30 dp unless the parent's spec sets or caps the size.
		setMeasuredDimension(resolveSize(ImageTools.dip2px(getContext(), 52), widthMeasureSpec),
				resolveSize(ImageTools.dip2px(getContext(), 30), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), r = h / 2;
		track.set(0, 0, getWidth(), h);
		paint.setColor(switchOn ? 0xFF4CD964 : 0xFFCCCCCC);
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		// The knob is inset 2px: at 104 by 60px, r is 30, so it centres at x 30 when off or 74
		// when on, with radius 28.
		canvas.drawCircle(switchOn ? getWidth() - r : r, r, r - 2, paint);
	}
}
