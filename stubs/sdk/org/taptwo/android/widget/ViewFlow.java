// Small replacement of the open-source ViewFlow widget (horizontal pager over an Adapter), written
// from its callers: it shows the adapter's view at the current position, keeps sideBuffer views on
// each side of it, and a horizontal swipe moves to the next or previous position. The adapter may
// be endless (count Integer.MAX_VALUE): only the buffered views are ever made.
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {

	private Adapter adapter;
	private int sideBuffer = 1;
	private int current;
	/** Adapter position of the first child. */
	private int first;
	private float downX;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		current = 0;
		fill();
	}

	public void setmSideBuffer(int sideBuffer) {
		this.sideBuffer = Math.max(0, sideBuffer);
		fill();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(current - first);
	}

	@Override
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		current = position;
		fill();
	}

	private void fill() {
		removeAllViewsInLayout();
		if (adapter != null && adapter.getCount() > 0) {
			first = Math.max(0, current - sideBuffer);
			int last = (int) Math.min(adapter.getCount() - 1L, (long) current + sideBuffer);
			for (int p = first; p <= last; p++) {
				addViewInLayout(adapter.getView(p, null, this), -1, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(Math.max(height, getSuggestedMinimumHeight()),
				heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		scrollTo((current - first) * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > getWidth() / 4f) {
				setSelection(dx < 0 ? current + 1 : current - 1);
			}
			return true;
		default:
			return true;
		}
	}
}
