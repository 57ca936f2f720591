/*
 * Shows a list of strings, each row a single TextView, for use in a pop-up. A tap on a row's text
 * calls OnButtonListener with that string, the view given to setView and the row position.
 */
package com.example.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.piccclub.R;

import java.util.ArrayList;

public class PopAdapter extends BaseAdapter {
	private Context context;
	private OnButtonListener buttonListener;
	/**
	 * Passed unchanged to the listener on every tap; the adapter itself never reads it.
	 */
	private View view;

	public PopAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Receives the tapped text, the view from setView and the row position.
	 */
	public static interface OnButtonListener {
		public void setOnClick(String messge, View t ,int position);
	}

	public void setOnButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Starts empty, so getCount is 0 before setList is called. getCount also accepts a null list
	 * passed to setList.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		CellHolder holder;
		View itemLayout;
		// New rows are inflated and tagged with their holder; recycled rows reuse both.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			itemLayout = mInflater.inflate(R.layout.popwd_item, null);
			holder = CellHolder.findAndCacheViews(itemLayout);
			itemLayout.setTag(holder);
		} else {
			itemLayout = convertView;
			holder = (CellHolder) itemLayout.getTag();
		}
		final String string = list.get(position);
		holder.tv.setText(string);
		// The listener is replaced on each bind, so it captures the current position and string.
		// setOnButtonListener must be called before any tap, because the click calls
		// buttonListener with no null check.
		holder.tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("position", string);
				// The view argument is the one stored by setView, not the tapped row.
				buttonListener.setOnClick(string, view,position);
			}
		});
		return itemLayout;
	}

	private static class CellHolder {
		private TextView tv;
		public static CellHolder findAndCacheViews(View view) {
			CellHolder holder = new CellHolder();
			holder.tv = (TextView) view.findViewById(R.id.textView1);
			return holder;
		}
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

}
