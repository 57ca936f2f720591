/*
 * Shows rows that each hold a collapsible block of sub-rows, expanded by tapping tvShow. getView
 * fills holder.layout with list_item_middle views, taking the number of views for each position
 * from integers. It records the holder for each position in showItem and records the expanded
 * state in map. The tap listener and the restore step at the end of getView both act through
 * showItem, so the view being changed is the holder last bound to that position.
 */
package com.example.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tools.Tools;
import com.example.piccclub.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyReadAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Overwritten on every getView call. The listeners look holders up through showItem rather
	 * than reading this field.
	 */
	private CellHolder holder = null;
	// 保存当前显示项
	private HashMap<Integer, CellHolder> showItem;
	// 保存表示展开还是隐藏的标记
	private HashMap<Integer, Boolean> map;

	public MyReadAdapter(Context context) {
		showItem = new HashMap<Integer, CellHolder>();
		map = new HashMap<Integer, Boolean>();
		integers = new ArrayList<Integer>();
		this.context = context;
		// Sub-row counts by position: position 0 gets 1, position 1 gets 3, position 2 gets 2,
		// position 3 gets 4 and position 4 gets 6. Any position past 4 would make integers.get
		// throw.
		integers.add(1);
		integers.add(3);
		integers.add(2);
		integers.add(4);
		integers.add(6);
	}

	private ArrayList<Integer> integers;

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.myread_item, null);
			holder = CellHolder.findAndCacheViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CellHolder) convertView.getTag();
		}
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		int num = integers.get(position);
		// Inflates num views into holder.layout. For example, position 1 yields three sub-views
		// titled "0", "1" and "2".
		ArrayList<View> getViews = Tools.getViews(num, mInflater,
				holder.layout, R.layout.list_item_middle);
		for (int i = 0; i < getViews.size(); i++) {
			View view = getViews.get(i);
			TextView tv = (TextView) view.findViewById(R.id.title);
			tv.setText(i + "");
			// Each sub-view reads its own title back when clicked and shows it in a toast.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v.findViewById(R.id.title);
					String text = tv.getText().toString();
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
		// Records this holder as the current one for the position, so the tap listener and the
		// restore step below reach this row's views.
		showItem.put(position, holder);
		// A tap stores true for the position and expands the row at once, hiding tvShow.
		holder.tvShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				map.put(position, true);
				Log.e("position", position + "");
				CellHolder holder2 = showItem.get(position);
				holder2.layout.setVisibility(View.VISIBLE);
				holder2.tvShow.setVisibility(View.GONE);
			}
		});
		// Restores the state for the position: a stored true expands the row, and no entry
		// collapses it. False is never stored, so it has no branch.
		if (map.get(position) != null) {
			if (map.get(position)) {
				CellHolder holder2 = showItem.get(position);
				holder2.layout.setVisibility(View.VISIBLE);
				holder2.tvShow.setVisibility(View.GONE);
			}
		} else {
			CellHolder holder2 = showItem.get(position);
			holder2.layout.setVisibility(View.GONE);
			holder2.tvShow.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private static class CellHolder {
		private TextView tvShow;
		private LinearLayout layout;

		public static CellHolder findAndCacheViews(View view) {

			CellHolder holder = new CellHolder();
			holder.tvShow = (TextView) view.findViewById(R.id.tv_show);
			holder.layout = (LinearLayout) view.findViewById(R.id.layout_all);
			return holder;
		}
	}
}
