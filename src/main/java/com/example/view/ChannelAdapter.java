/*
 * Lists channel names and marks one selected row by showing its tv_select view. setList supplies
 * the data and setPosition the selected index. setPosition only stores the value, so the mark
 * moves on the next getView pass, not at the moment it is called.
 */
package com.example.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.model.ChannelInfo;
import com.example.piccclub.R;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ChannelInfo> channelInfos;
	/**
	 * Starts at 0, so the first channel is marked until setPosition changes it.
	 */
	private int selectedPosition = 0;

	public ChannelAdapter(Context context) {
		this.context = context;
	}

	public void setPosition(int position) {
		this.selectedPosition = position;
	}

	public void setList(ArrayList<ChannelInfo> channelInfos) {
		this.channelInfos = channelInfos;
	}

	@Override
	public int getCount() {
		// Returns 0 until setList is called, so getView is not asked for rows.
		return channelInfos != null ? channelInfos.size() : 0;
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
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.channel_tiem, null);
			holder = CellHolder.findAndCacheViews(convertView);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder saved by setTag instead of calling findViewById
			// again.
			holder = (CellHolder) convertView.getTag();
		}
		ChannelInfo channelInfo = channelInfos.get(position);
		holder.tv_channel_name.setText(channelInfo.getChannel_name());
		// Both branches set visibility because a recycled row may still show the mark from another
		// position; INVISIBLE rather than GONE keeps the mark's space so names stay aligned.
		if (selectedPosition == position) {
			holder.tv_select.setVisibility(View.VISIBLE);
		}else{
			holder.tv_select.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private static class CellHolder {
		private TextView tv_select,tv_channel_name;
		private ImageView image;

		public static CellHolder findAndCacheViews(View view) {
			CellHolder holder = new CellHolder();
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.tv_channel_name = (TextView) view
					.findViewById(R.id.tv_channel_name);
			holder.tv_select = (TextView) view
					.findViewById(R.id.tv_select);
			return holder;
		}

	}

}
