/*
 * Shows membership cards as list rows. Each MyCardInfo supplies a name and an image path, and
 * getView binds them to a vipcard_item row whose background depends on the row position. Rows are
 * recycled through a CellHolder tag, and one ImageLoader made in the constructor loads the logo
 * for every row.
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
import com.example.model.MyCardInfo;
import com.example.piccclub.R;

import java.util.ArrayList;

public class VipCardAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<MyCardInfo> list;

	private ImageLoader imageLoader;

	/**
	 * Backgrounds are used in turn. For example, position 4 gives 4 % 3 = 1, which selects
	 * bg_card_yellow.
	 */
	private static final int[] cardbg = { R.drawable.bg_card_blue,
		R.drawable.bg_card_yellow, R.drawable.bg_card_grey };
	
	public VipCardAdapter(Context context) {
		this.context = context;

		// One loader is shared by all rows of this adapter.
		imageLoader = new ImageLoader(context);
	}

	public void setList(ArrayList<MyCardInfo> list) {
		this.list = list;
	}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		CellHolder cellHolder;

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.vipcard_item, null);
			cellHolder = CellHolder.findAndCacheViews(convertView);
			convertView.setTag(cellHolder);
		} else {
			cellHolder = (CellHolder) convertView.getTag();
		}
		
		cellHolder.card_bg.setBackgroundResource(R.drawable.ico_card_bg1);
		// card backgrounds cycle through the colours by row
		cellHolder.card_bg.setBackgroundResource(cardbg[position%cardbg.length]);
		
		// list is non-null here because getCount returns 0 for a null list.
		MyCardInfo myCouponInfo = list.get(position);

		cellHolder.tv_name.setText(myCouponInfo.getContent_name());
		// Shows the default logo first so a recycled row does not keep the previous card's image
		// while the new one loads.
		cellHolder.image_logo.setImageResource(R.drawable.ico_logonormal);
		// The request address is a fixed gateway base followed by the card's image path.
		imageLoader.DisplayImage(
				"http://www.cardclub.example/igateway" + myCouponInfo.getImage_path(),
				cellHolder.image_logo, false, true, false);
		
		return convertView;
	}

	private static class CellHolder {
		private ImageView image_logo;
		private TextView tv_name;
		private View card_bg;

		public static CellHolder findAndCacheViews(View view) {
			CellHolder cellHolder = new CellHolder();
			cellHolder.image_logo = (ImageView) view.findViewById(R.id.image_logo);
			cellHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			cellHolder.card_bg = view.findViewById(R.id.card_bg);
			return cellHolder;
		}
	}

}
