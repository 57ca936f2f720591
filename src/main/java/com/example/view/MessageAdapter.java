/*
 * Shows one row per PushMessage, with its title, content and an image loaded over the network.
 * getView reuses rows through a cached CellHolder and asks the ImageLoader to fill the logo from a
 * fixed URL prefix followed by the message's image path.
 */
package com.example.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cache.ImageLoader;
import com.example.model.PushMessage;
import com.example.piccclub.R;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	public MessageAdapter(Context context) {
		imageLoader = new ImageLoader(context);
		this.context = context;
	}
	private ArrayList<PushMessage> arrayList;
	
	public void setList(ArrayList<PushMessage> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before setList is called.
		return arrayList!=null?arrayList.size():0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CellHolder holder;
		// The layout is inflated and its views are looked up only for new rows. Recycled rows get
		// their holder back from the tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.message_item, null);
			holder = CellHolder.findAndCacheViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CellHolder) convertView.getTag();
		}
		PushMessage pushMessage = (arrayList.get(position));
		// Resets to the placeholder first, so a recycled row does not show the previous message's
		// image until the load finishes.
		holder.image_logo.setImageResource(R.drawable.ico_logonormal);
		// The image path is appended as-is to the base prefix, so a path without a leading
		// separator would join directly onto it.
		imageLoader.DisplayImage("http://www.pay-gateway.example/igateway"+pushMessage.getImg(), holder.image_logo, false, false, false);
		holder.tv_content.setText(pushMessage.getContent());
		holder.tv_title.setText(pushMessage.getTitle());
		return convertView;
	}

	/**
	 * Caches the three views filled on each bind.
	 */
	private static class CellHolder {
		private TextView tv_title;
		private TextView tv_content;
		private ImageView image_logo;
		public static CellHolder findAndCacheViews(View view) {
			CellHolder holder = new CellHolder();
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.image_logo = (ImageView) view.findViewById(R.id.image_logo);
			return holder;
		}
	}
}
