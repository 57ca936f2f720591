/*
 * Draws page circles for a ViewPager: setViewPager makes it the pager's listener, each scroll or
 * selection updates currentPage and pageOffset and redraws, and onDraw places the filled circle at
 * currentPage plus pageOffset, so it slides during a swipe.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.example.Tools.ImageTools;

/**
 * One circle per page of a ViewPager, centred in a row; the current page's circle is filled and
 * follows the swipe. It becomes the pager's page-change listener and forwards the events.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	public interface PageChangeListener {
		void getPageChange(int position);
	}

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private PageChangeListener pageChange;
	private int currentPage;
	private float pageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = ImageTools.dip2px(context, 4);
		pagePaint.setColor(0x88FFFFFF);
		fillPaint.setColor(0xFFFFFFFF);
	}

	public void setPageChange(PageChangeListener pageChange) {
		this.pageChange = pageChange;
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// Replaces any listener set the same way on the pager, so other code must register through
		// setOnPageChangeListener to keep getting events.
		viewPager.setOnPageChangeListener(this);
		currentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs setViewPager first, since viewPager is used without a null check.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the left of the two pages in view and positionOffset its 0 to 1 progress
		// toward the next, which onDraw adds together.
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		pageOffset = 0;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
		if (pageChange != null) {
			pageChange.getPageChange(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is two circle diameters plus vertical padding: a radius of 8px gives 32px plus
		// padding; width takes whatever the parent offers.
		int height = (int) (4 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// Circles are 3 radii apart, centre to centre.
		float step = 3 * radius;
		// Centres the row: with width 300, radius 10 (step 30) and 5 pages, the span is 120, so
		// left is 90 and the centres fall at 90 to 210.
		float left = (getWidth() - step * (count - 1)) / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, radius, pagePaint);
		}
		// Page 1 at offset 0.5 puts the filled circle at 90 + 1.5 × 30 = 135, halfway between the
		// second and third circles.
		canvas.drawCircle(left + (currentPage + pageOffset) * step, cy, radius, fillPaint);
	}
}
