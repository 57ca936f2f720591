/*
 * Lists coupons: each row shows an icon chosen by the coupon's content type, its name, and sale
 * and original prices. Rows are inflated once and reused through a CellHolder kept in the view
 * tag. A tap on a row's container is passed to the onViewListener set through setOnClick, with the
 * row position and the tapped view. setList supplies the data; without it the count is zero.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.model.CouponInfo;
import com.example.piccclub.R;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CouponInfo> couponInfos;
	private onViewListener listener;

	public void setOnClick(onViewListener listener) {
		this.listener = listener;
	}

	public CouponAdapter(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<CouponInfo> couponInfos) {
		this.couponInfos = couponInfos;
	}

	@Override
	public int getCount() {
		return couponInfos != null ? couponInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Only logs the requested position; items are read from couponInfos directly in getView.
		Log.e("position1",String.valueOf(position));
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
			convertView = mInflater.inflate(R.layout.list_item_coupon, null);
			holder = CellHolder.findAndCacheViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CellHolder) convertView.getTag();
		}

		// Guards against setList never being called, in which case the inflated row is returned
		// without data.
		if (couponInfos != null) {
			CouponInfo couponInfo = couponInfos.get(position);

			// The content type picks the icon, and only N001 shows the two price views. A type
			// other than the three checked leaves the icon and price visibility as the recycled
			// row last had them.
			if ("N001".equals(couponInfo.getContent_type())) {
				holder.image.setImageResource(R.drawable.ico_buy);
				holder.itemCount.setVisibility(View.VISIBLE);
				holder.itemCount1.setVisibility(View.VISIBLE);
			} else if ("N002".equals(couponInfo.getContent_type())) {
				holder.image.setImageResource(R.drawable.ico_card);
				holder.itemCount.setVisibility(View.GONE);
				holder.itemCount1.setVisibility(View.GONE);
			} else if ("N004".equals(couponInfo.getContent_type())) {
				holder.image.setImageResource(R.drawable.ico_pf);
				holder.itemCount.setVisibility(View.GONE);
				holder.itemCount1.setVisibility(View.GONE);
			}

			holder.title.setText(couponInfo.getContent_name());
			// The sale price gets a "￥" prefix and is drawn in red; the original price below has
			// no prefix and uses price_org_color. Both texts are set even when their views are
			// hidden.
			SpannableString sale = Tools.getPriceSpanStr(
					"￥" + Tools.getAmount1(couponInfo.getSale_amt()), 0, false,
					Color.RED, 1.0f);
			holder.itemCount.setText(sale);
			SpannableString orgStr = Tools.getPriceSpanStr(Tools
					.getAmount1(couponInfo.getOrg_price()), 0, true,
					context.getResources().getColor(R.color.price_org_color), 1.0f);
			holder.itemCount1.setText(orgStr);
			// A new listener is attached on each bind and captures this position, so a recycled
			// row reports the position it currently shows.
			holder.itemContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.setOnClick(position, v);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the icon, title, two price views and the clickable container of one row, so getView
	 * avoids repeated findViewById calls.
	 */
	private static class CellHolder {
		private View itemContainer;

		private TextView title;
		private ImageView image;
		private TextView itemCount, itemCount1;

		public static CellHolder findAndCacheViews(View view) {
			CellHolder holder = new CellHolder();
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.itemCount = (TextView) view.findViewById(R.id.itemCount);
			holder.itemCount1 = (TextView) view.findViewById(R.id.itemCount1);
			holder.itemContainer = view.findViewById(R.id.itemContainer);
			return holder;
		}

	}

	/**
	 * Implemented by the screen that handles a coupon tap; it receives the adapter position and
	 * the container view that was tapped.
	 */
	public interface onViewListener {
		void setOnClick(int position, View view);
	}
}
