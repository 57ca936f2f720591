package com.example.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An XListView with pull-to-refresh only, and that only after setCanRefresh(true). Its header is
 * position 0 as in XListView.
 */
public class CustomListView extends XListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface setTouchEvent {
		void setTouch();
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullRefreshEnable(false);
	}

	public void setCanRefresh(boolean canRefresh) {
		setPullRefreshEnable(canRefresh);
	}

	public void setOnRefreshListener(final OnRefreshListener refreshListener) {
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshListener.onRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	public void onRefreshComplete() {
		stopRefresh();
	}
}
