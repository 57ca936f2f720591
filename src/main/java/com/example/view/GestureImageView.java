package com.example.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image, zooms it with a pinch (1x to 5x), drags it with a finger and
 * lets a fling glide on through a FlingAnimation. Scale, position and taps go to the
 * GestureImageViewListener.
 */
public class GestureImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private float scale = 1f, x, y;
	private GestureImageViewListener listener;
	private Animation animation;
	private long lastTime;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	/** Runs the current animation once per frame until its update returns false. */
	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			if (animation == null)
				return;
			long now = SystemClock.uptimeMillis();
			if (animation.update(GestureImageView.this, now - lastTime)) {
				lastTime = now;
				postOnAnimation(this);
			} else {
				animation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scale = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor()));
				apply();
				if (listener != null)
					listener.onScale(scale);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				animationStop();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(velocityX);
				fling.setVelocityY(velocityY);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float dx, float dy) {
						moveBy(dx, dy);
					}

					@Override
					public void onComplete() {
					}
				});
				animationStart(fling);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (listener != null)
					listener.onTouch(e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener listener) {
		this.listener = listener;
	}

	public void animationStart(Animation animation) {
		this.animation = animation;
		lastTime = SystemClock.uptimeMillis();
		postOnAnimation(animator);
	}

	public void animationStop() {
		animation = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress())
			gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		apply();
	}

	private void moveBy(float dx, float dy) {
		x += dx;
		y += dy;
		apply();
		if (listener != null)
			listener.onPosition(x, y);
	}

	/** The image fitted and centred, then scaled about the view's centre and moved by (x, y). */
	private void apply() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		matrix.postTranslate(x, y);
		setImageMatrix(matrix);
	}
}
