package com.example.view;

import android.widget.ListView;

/**
 * The callbacks of a swipe gesture on a ListView's rows; the order lists implement them.
 */
public class ListViewSwipeGesture {
	public interface TouchCallbacks {
		void onDismiss(ListView listView, int[] reverseSortedPositions);

		void LoadDataForScroll(int count);

		void HalfSwipeListView(int position);

		void FullSwipeListView(int position);

		void OnClickListView(int position);

		void onItemLongClick(int position);
	}
}
