/*
 * Binds a list of stores to rows showing a name, an address, a distance label from Tools.getKm and
 * a logo loaded by ImageLoader. setList only swaps the list reference and does not notify the
 * adapter, so the caller must refresh the list view for the new data to appear.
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
import com.example.model.AllStoresInfo;
import com.example.piccclub.R;

import java.util.ArrayList;

public class AllStoresAdapter extends BaseAdapter{
	private ArrayList<AllStoresInfo> allStoresInfos;
	private Context context;
	private ImageLoader imageLoader;
	public AllStoresAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(context);
	}
	
	public void setList(ArrayList<AllStoresInfo> allStoresInfos){
		this.allStoresInfos = allStoresInfos;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return allStoresInfos == null?0:allStoresInfos.size();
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
	public View getView(int positon, View view, ViewGroup arg2) {
		CellHolder holder = null;
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// kept in its tag.
		if(view==null){
			LayoutInflater mInflater = (LayoutInflater)context.
			              getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
			view = mInflater.inflate(R.layout.list_shopping_tiem, null);
			holder = CellHolder.findAndCacheViews(view);
			view.setTag(holder);
		}else{
			holder = (CellHolder)view.getTag();
		}
		final AllStoresInfo allStoresInfo = allStoresInfos.get(positon);
		holder.tv_name.setText(allStoresInfo.getBranch_desc());
		holder.tv_add.setText(allStoresInfo.getAddress());
		holder.tv_distance.setText(Tools.getKm(allStoresInfo.getDistance()));
		// Sets the default logo first so a recycled row does not show the previous store's logo
		// while the new one loads.
		holder.image_logo.setImageResource(R.drawable.ico_logonormal);
		imageLoader.DisplayImage("http://www.payservice.example/igateway"+allStoresInfo.getLogo(), holder.image_logo, false,false,false);
		return view;
	}
	
	/**
	 * Caches the four views each row needs, so findViewById runs once per inflated row.
	 */
	private static class CellHolder {
		public static CellHolder findAndCacheViews(View view) {
			CellHolder holder = new CellHolder();
			holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
			holder.tv_add = (TextView)view.findViewById(R.id.tv_add);
			holder.tv_distance = (TextView)view.findViewById(R.id.tv_distance);
			holder.image_logo = (ImageView)view.findViewById(R.id.image_logo);
			return holder;
		}

		private TextView tv_name;
		private TextView tv_add;
		private TextView tv_distance;
		private ImageView image_logo;
	}
	
	
}
