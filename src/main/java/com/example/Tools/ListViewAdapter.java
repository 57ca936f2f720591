/*
 * Backs a list of SortModel in which one-character names are section headers, shown with their own
 * layout and disabled, and longer names are rows. setSelectedPosition marks one row with a red
 * background. Each getView call inflates a new view and ignores convertView.
 */
package com.example.Tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.model.SortModel;
import com.example.piccclub.R;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	private ViewHolder viewHolder;
	private Context context;
	private List<SortModel> list;
	/**
	 * -1 matches no position, so no row is marked at first.
	 */
	private int selectedPosition = -1;// 选中的位置
	private boolean last = false;

	public ListViewAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	public ListViewAdapter(Context context, List<SortModel> list, boolean last) {
		this.context = context;
		this.list = list;
		// true hides the chevron on item rows.
		this.last = last;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public boolean isEnabled(int position) {
		// One-character names are index headers and cannot be clicked.
		if (list.get(position).getName().length() == 1) {
			return false;
		}
		return super.isEnabled(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = list.get(position).getName();
		View view = null;
		// A new holder and view are made on every call, since the two layouts differ per position.
		viewHolder = new ViewHolder();
		// 首字母
		if (item.length() == 1) {
			view = LayoutInflater.from(context)
					.inflate(R.layout.item_index, null);
			viewHolder.indexTv = (TextView) view.findViewById(R.id.indexTv);
		} else {
			view = LayoutInflater.from(context)
					.inflate(R.layout.select_item, null);
			viewHolder.itemTv = (TextView) view.findViewById(R.id.itemTv);
		}
		if (item.length() == 1) {
			viewHolder.indexTv.setText(list.get(position).getName());
		} else {
			viewHolder.itemTv.setText(list.get(position).getName());
			if (last) {
				viewHolder.itemIv = (ImageView) view.findViewById(R.id.chevron);
				viewHolder.itemIv.setVisibility(View.GONE);
			}
			// 设置选中效果
			if (selectedPosition == position) {
				// 设置选中项背景色
				viewHolder.itemTv.setSelected(true);
				viewHolder.itemTv.setPressed(true);
				view.setBackgroundColor(Color.RED);
			} else {
				viewHolder.itemTv.setSelected(false);
				viewHolder.itemTv.setPressed(false);
				view.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		return view;
	}

	// 设置选中的位置
	public void setSelectedPosition(int position) {
		// Only stores the index; it shows on the next getView for that row.
		selectedPosition = position;
	}

	private class ViewHolder {
		private TextView indexTv;
		private TextView itemTv;
		private ImageView itemIv;
	}
}
