package com.example.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A touch listener for a ListView's rows. When a finger lifts it reports, for the row it went
 * down on: a swipe across over two thirds of the width (full swipe, then dismiss), a swipe over a
 * third (half swipe), a tap or a long press; a drag up at the end of the list asks for more data.
 * It consumes nothing, so the list still scrolls and clicks.
 */
public class ListViewSwipeGesture implements View.OnTouchListener {
	public interface TouchCallbacks {
		void onDismiss(ListView listView, int[] reverseSortedPositions);

		void LoadDataForScroll(int count);

		void HalfSwipeListView(int position);

		void FullSwipeListView(int position);

		void OnClickListView(int position);

		void onItemLongClick(int position);
	}

	private ListView listView;
	private TouchCallbacks callbacks;
	private final int slop;
	private float downX, downY;
	private int position = ListView.INVALID_POSITION;

	public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks) {
		this.listView = listView;
		this.callbacks = callbacks;
		slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			position = listView.pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_UP:
			if (position == ListView.INVALID_POSITION)
				break;
			float dx = Math.abs(event.getX() - downX), dy = event.getY() - downY;
			int width = listView.getWidth();
			if (dx > Math.abs(dy) && dx > width * 2 / 3) {
				callbacks.FullSwipeListView(position);
				callbacks.onDismiss(listView, new int[] { position });
			} else if (dx > Math.abs(dy) && dx > width / 3) {
				callbacks.HalfSwipeListView(position);
			} else if (dx < slop && Math.abs(dy) < slop) {
				if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout())
					callbacks.onItemLongClick(position);
				else
					callbacks.OnClickListView(position);
			} else if (dy < 0 && listView.getLastVisiblePosition() == listView.getCount() - 1) {
				callbacks.LoadDataForScroll(listView.getCount());
			}
			position = ListView.INVALID_POSITION;
			break;
		}
		return false;
	}
}
