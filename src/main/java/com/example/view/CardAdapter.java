/*
 * Binds a list of the user's cards to rows with a logo, a name, an expiry line, and either a
 * formatted code or a description. Each bind first resets the parts a recycled row may have
 * changed, then fills them from the MyCardInfo at that position.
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
import com.example.model.MyCardInfo;
import com.example.piccclub.R;

import java.util.ArrayList;

public class CardAdapter extends BaseAdapter{
	private ArrayList<MyCardInfo> list;
	private Context context;
	private ImageLoader imageLoader;
	public CardAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(context);
	}
	
	public void setList(ArrayList<MyCardInfo> list){
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for a row before setList supplies
		// data.
		return list == null?0:list.size();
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
		CellHolder holder = null;
		if(convertView==null){
			LayoutInflater mInflater = (LayoutInflater)context.
			              getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
			convertView = mInflater.inflate(R.layout.coupon_tiem, null);
			holder = CellHolder.findAndCacheViews(convertView);
			convertView.setTag(holder);
		}else{
			holder = (CellHolder)convertView.getTag();
		}
		// The code title is made visible on every bind because the branch below may have hidden it
		// for a previous card in this recycled row.
		holder.tv_coment_title.setVisibility(View.VISIBLE);
		// The default logo is shown while the card's image loads, so a recycled row does not
		// briefly show another card's logo.
		holder.image_logo.setImageResource(R.drawable.ico_logonormal);
		 final MyCardInfo myCouponInfo = list.get(position);
		holder.tv_name.setText(myCouponInfo.getContent_name());
		// A card with a code shows the title and the code as formatted by Tools.setCode; a card
		// without one hides the title and shows its description instead.
		if(myCouponInfo.getWdcert_code()!=null ){
			holder.tv_coment.setText(Tools.setCode(myCouponInfo.getWdcert_code()));
		}else{
			holder.tv_coment_title.setVisibility(View.GONE);
			holder.tv_coment.setText(myCouponInfo.getContent_coment());
		}
		imageLoader.DisplayImage("http://www.payservice.example/igateway"+myCouponInfo.getImage_path(), holder.image_logo, false,true,false);
		// The expiry line is a fixed prefix followed by the expire date as formatted by
		// Tools.getLocalShowDateAndHM.
		holder.tv_time.setText("过期时间："+Tools.getLocalShowDateAndHM(myCouponInfo.getExpire_date()));
		return convertView;
	}
	
	private static class CellHolder {

		public static CellHolder findAndCacheViews(View view) {
			CellHolder holder = new CellHolder();
			holder.tv_coment_title = (TextView)view.findViewById(R.id.tv_coment_title);
			holder.image_logo = (ImageView)view.findViewById(R.id.image_logo);
			holder.tv_coment = (TextView)view.findViewById(R.id.tv_coment);
			holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
			holder.tv_time = (TextView)view.findViewById(R.id.tv_time);
			return holder;
		}

		private TextView tv_coment_title;
		private  ImageView image_logo;
		private TextView tv_coment;
		private TextView tv_name;
		private TextView tv_time;
	}
}
