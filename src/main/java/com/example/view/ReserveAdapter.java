/*
 * Fills list rows that describe reservations. setList hands in the list, getCount reports its
 * size, and getView inflates or recycles a reserve_item row and writes one ReserveInfo into it.
 * The views found in each row are cached in a CellHolder stored as the row's tag, so recycled rows
 * skip the lookups. Each entry's status field decides which name, time and reply fields are shown.
 */
package com.example.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.model.ReserveInfo;
import com.example.piccclub.R;

import java.util.ArrayList;

public class ReserveAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty rather than null, so getCount returns 0 before setList is called; setList may
	 * still pass null, which getCount also treats as zero rows.
	 */
	private  ArrayList<ReserveInfo> arrayList =new ArrayList<ReserveInfo>();
	
	public ReserveAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference itself and does not notify observers, so the caller has to
	 * trigger a refresh of the list view.
	 */
	public void setList(ArrayList<ReserveInfo> arrayList){
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList != null?arrayList.size():0;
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
		
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// attached. Otherwise the tag set on that earlier inflation already holds the cached
		// views.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.reserve_item,
					null);
			cellHolder = CellHolder.findAndCacheViews(convertView);
			convertView.setTag(cellHolder);
		} else {
			cellHolder = (CellHolder) convertView.getTag();
		}
		
		// position stays below getCount, so the list is non-null here.
		ReserveInfo reserveInfo = arrayList.get(position);
		cellHolder.tv_shopname.setText(reserveInfo.getShop_name());
		
			// Restores the default visibility first, because a recycled row may have had the reply
			// block shown and the name hidden by the status 1 or 2 branch.
			cellHolder.reply_layout.setVisibility(View.GONE);
			cellHolder.tv_name.setVisibility(View.VISIBLE);
			
			// Status 0 shows the requester and the registration time. Statuses 1 and 2 set the
			// same status text, show the reply and its response time, and hide the name while
			// keeping its space. Any other status leaves the status and time text as the
			// previously bound row set them.
			if(reserveInfo.getStatus()==0){
				
				cellHolder.tv_reservestaus.setText("等待受理...");
				cellHolder.tv_name.setText(reserveInfo.getReq_person());
				cellHolder.tv_time.setText(Tools.getLocalShowDateAndHM(reserveInfo.getReg_time()));
				
			}else if(reserveInfo.getStatus()==1){
				
				cellHolder.tv_reservestaus.setText("预约成功");
				cellHolder.reply_layout.setVisibility(View.VISIBLE);
				cellHolder.tv_reply_content.setText(reserveInfo.getRsp_info());
				cellHolder.tv_name.setVisibility(View.INVISIBLE);
				cellHolder.tv_time.setText(Tools.getLocalShowDateAndHM(reserveInfo.getRsp_time()));
				
			}else if(reserveInfo.getStatus()==2){
				
				cellHolder.tv_reservestaus.setText("预约成功");
				cellHolder.reply_layout.setVisibility(View.VISIBLE);
				cellHolder.tv_reply_content.setText(reserveInfo.getRsp_info());
				cellHolder.tv_name.setVisibility(View.INVISIBLE);
				cellHolder.tv_time.setText(Tools.getLocalShowDateAndHM(reserveInfo.getRsp_time()));
			}
			
		// The request text is set whatever the status is.
		cellHolder.tv_content.setText(reserveInfo.getReq_info());
		return convertView;
	}

	/**
	 * Holds the views found once per inflated row, so getView does not search the view tree on
	 * every bind.
	 */
	private static class CellHolder {
		private TextView tv_shopname;
		private TextView tv_name;
		private TextView tv_content;
		private LinearLayout reply_layout;
		private TextView tv_reply_content;
		private TextView tv_reservestaus;
		private TextView tv_time;
		
		public static CellHolder findAndCacheViews(View view) {
			CellHolder cellHolder = new CellHolder();
			cellHolder.tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
			cellHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			cellHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			cellHolder.tv_reservestaus = (TextView) view.findViewById(R.id.tv_reservestaus);
			cellHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			cellHolder.reply_layout = (LinearLayout) view.findViewById(R.id.reply_layout);
			cellHolder.tv_reply_content = (TextView) view.findViewById(R.id.tv_reply_content);
			return cellHolder;
		}
	}
}
