/*
 * Shows one row per order, summarizing it by its first content item: name, image, item count and
 * total price. The pay button is hidden only when the order status is "12".
 */
package com.example.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.cache.ImageLoader;
import com.example.model.ContListInfo;
import com.example.model.OrdersInfo;
import com.example.piccclub.R;

import java.util.ArrayList;

public class OrdersAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	public OrdersAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(context);
	}
	private ArrayList<OrdersInfo> list;
	public void setList(ArrayList<OrdersInfo> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows until setList is called.
		return list!=null?list.size():0;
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
		// Views are inflated and looked up only for new rows; reused rows bring their holder back
		// through the tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.test_layout, null);
			holder = CellHolder.findAndCacheViews(convertView);
			convertView.setTag(holder);
		}else {
			holder = (CellHolder)convertView.getTag();
		}
		OrdersInfo ordersInfo = list.get(position);
		ArrayList<ContListInfo> contListInfos = ordersInfo.getContListInfos();
		// Every order must have at least one content item, because index 0 is read with no check.
		ContListInfo contListInfo = contListInfos.get(0);
		holder.tvNum.setText("数量："+contListInfos.size());
		// The total is the first item's txn_amt multiplied by the item count. For example, an
		// amount of 500 with 3 items passes 1500 to Tools.getAmount1 for formatting, so only the
		// first item's price counts.
		holder.tvMuch.setText("总价:￥"+Tools.getAmount1(contListInfo.getTxn_amt()*contListInfos.size()));
		// tvBrand and tvName both show the content name.
		holder.tvBrand.setText(contListInfo.getContent_name());
		holder.tvName.setText(contListInfo.getContent_name());
		// The placeholder goes in before the async load, so a recycled row does not keep its old
		// picture.
		holder.imageLogo.setImageResource(R.drawable.ico_logonormal);
		imageLoader.DisplayImage("http://www.pay-gateway.example/igateway"+contListInfo.getImage_path(), holder.imageLogo, false, false, false);
		// Both branches set visibility explicitly, so a recycled row never keeps the pay button
		// state of its previous order.
		if ("12".equals(ordersInfo.getStatus())) {
			holder.btPay.setVisibility(View.GONE);
		}else {
			holder.btPay.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private static class CellHolder {
		private ImageView imageLogo;
		private TextView tvBrand;
		private TextView tvName;
		private TextView tvNum;
		private TextView tvMuch;
		private TextView btPay;
		public static CellHolder findAndCacheViews(View view) {
			CellHolder holder = new CellHolder();
			holder.imageLogo = (ImageView)view.findViewById(R.id.image_logo);
			holder.tvBrand = (TextView)view.findViewById(R.id.tv_brand);
			holder.tvName = (TextView)view.findViewById(R.id.tv_name);
			holder.tvNum = (TextView)view.findViewById(R.id.tv_num);
			holder.tvMuch = (TextView)view.findViewById(R.id.tv_much);
			holder.btPay = (TextView)view.findViewById(R.id.bt_pay);
			return holder;
		}
	}
}
