/*
 * Binds a list of AllStoresInfo entries to stores_item rows, writing each entry's branch
 * description, address and telephone into three text views. setLise supplies the list, getCount
 * sizes the list view from it, and getView recycles rows through a CellHolder kept in each row's
 * tag.
 */
package com.example.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.model.AllStoresInfo;
import com.example.piccclub.R;

import java.util.ArrayList;

public class StoresAdapter extends BaseAdapter {
	private ArrayList<AllStoresInfo> arrayList;
	private Context context;

	public StoresAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the given reference as is. A null list is allowed and yields zero rows.
	 */
	public void setLise(ArrayList<AllStoresInfo> arrayList) {
		 this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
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

		// Only a new row is inflated and searched for its views. A recycled row reuses the holder
		// in its tag.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater
					.inflate(R.layout.stores_item, null);
			cellHolder = CellHolder.findAndCacheViews(convertView);
			convertView.setTag(cellHolder);
		} else {
			cellHolder = (CellHolder) convertView.getTag();
		}
		
		// Guards the lookup when no list has been set, although a null list already makes getCount
		// return 0.
		if(arrayList!=null){
			AllStoresInfo allStoresInfo = arrayList.get(position);
			cellHolder.tvBranch_desc.setText(allStoresInfo.getBranch_desc());
			cellHolder.tvAddress.setText(allStoresInfo.getAddress());
			cellHolder.tvSched_tel.setText(allStoresInfo.getSched_tel());
		}
		return convertView;
	}

	/**
	 * Caches the three text views of one row so they are looked up once per inflation.
	 */
	private static class CellHolder {
		private TextView tvBranch_desc;
		private TextView tvAddress;
		private TextView tvSched_tel;

		public static CellHolder findAndCacheViews(View view) {
			CellHolder cellHolder = new CellHolder();
			cellHolder.tvBranch_desc = (TextView) view.findViewById(R.id.tv_branch_desc);
			cellHolder.tvAddress = (TextView) view.findViewById(R.id.tv_address);
			cellHolder.tvSched_tel = (TextView) view.findViewById(R.id.tv_sched_tel);
			return cellHolder;
		}
	}
}
