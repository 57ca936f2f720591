/*
 * Binds a list of agencies to rows that show the branch name and the agency's coupons. Each row
 * has two fixed coupon slots and a container that gets one extra row per coupon from the third
 * onward, and the layout chosen depends on how many coupons the agency has. Taps on any coupon are
 * reported through the setIncontent listener. The click handlers call that listener without a null
 * check, so setOnListener must be called before the list is shown. CellHolder caches the row's
 * top-level views in the row's tag so recycled rows skip those lookups.
 */
package com.example.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.cache.ImageLoader;
import com.example.model.AgencyInfo;
import com.example.model.CouponInfo;
import com.example.piccclub.R;

import java.util.ArrayList;

public class AgencyAdapter extends BaseAdapter{
	/**
	 * Extra coupon rows built for the last bound agency with three or more coupons; shared across
	 * getView calls and cleared at the start of each.
	 */
	private ArrayList<View> views;
	private ArrayList<AgencyInfo> agencyInfos;
	private ArrayList<Integer> integers = new ArrayList<Integer>();
	/**
	 * Every item_all container bound for a row with three or more coupons, appended in bind order;
	 * the hide button looks entries up by row position.
	 */
	private ArrayList<View> hitViews = new ArrayList<View>();
	private Context context;
	private ImageLoader imageLoader;
	private CellHolder holder;
	private setIncontent incontent;
	public void setOnListener(setIncontent incontent){
		this.incontent = incontent;
	}
	public AgencyAdapter(Context context) {
		imageLoader = new ImageLoader(context);
		this.context = context;
	}
	
	public void setList(ArrayList<AgencyInfo> agencyInfos){
		this.agencyInfos = agencyInfos;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for a row before setList supplies
		// data.
		return agencyInfos == null?0:agencyInfos.size();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		 holder = null;
		// Only a new row is inflated and has its holder built; a recycled row reuses the holder
		// stored in its tag.
		if(view==null){
			LayoutInflater mInflater = (LayoutInflater)context.
					              getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
			view = mInflater.inflate(R.layout.agency_item, null);
			holder = CellHolder.findAndCacheViews(view);
			view.setTag(holder);
		}else{
			holder = (CellHolder)view.getTag();
		}
		// The slot's inner views are looked up on every bind; only the slot containers themselves
		// are cached in CellHolder.
		final ImageView imageContent1 = (ImageView)holder.in_content1.findViewById(R.id.image_content);
		final TextView content1Name = (TextView)holder.in_content1.findViewById(R.id.tv_content_name);
		final TextView content1Coment = (TextView)holder.in_content1.findViewById(R.id.tv_content_coment);
		final TextView content1Time = (TextView)holder.in_content1.findViewById(R.id.tv_content_time);
		final TextView imageIco = (TextView)holder.in_content1.findViewById(R.id.image_ico);
		content1Time.setSelected(true);
		
		final ImageView imageContent2 = (ImageView)holder.in_content2.findViewById(R.id.image_content);
		final TextView content2Name = (TextView)holder.in_content2.findViewById(R.id.tv_content_name);
		final TextView content2Coment = (TextView)holder.in_content2.findViewById(R.id.tv_content_coment);
		final TextView content2Time = (TextView)holder.in_content2.findViewById(R.id.tv_content_time);
		final TextView imageIco2 = (TextView)holder.in_content2.findViewById(R.id.image_ico);
		
		content1Time.setSelected(true);
		// Resets both slots to visible and the extra container to gone, because a recycled row may
		// still carry the visibility set for an agency with a different coupon count.
		holder.in_content1.setVisibility(View.VISIBLE);
		holder.in_content2.setVisibility(View.VISIBLE);
		holder.item_all.setVisibility(View.GONE);
		if(views!=null){
			views.clear();
		}
		// Assumes setList was given a non-null list and that each agency's coupon list is
		// non-null.
		final AgencyInfo agencyInfo = agencyInfos.get(position);
		final ArrayList<CouponInfo> contents = agencyInfo.getContents();
		/***
		 * 活动名次中的两条
		 */
		if(contents.size()<3&&contents.size()>=2){
			
			// Exactly two coupons: setCoupon fills both slots. The if/else chain below then
			// matches none of its branches for a size of 2, so nothing else changes.
			holder.image_bt_hide.setVisibility(View.GONE);
			
			
			setCoupon(imageContent1, content1Name, content1Coment, content1Time,
					imageIco, imageContent2, content2Name, content2Coment,
					content2Time,imageIco2, contents);
			
		}
		/**
		 *如果活动中只有一条而且在大于0的时候
		 */
		if(contents.size()<2&&contents.size()>0){
			// Exactly one coupon: only the first slot is shown, and it is filled here rather than
			// through setCoupon, which would read a second coupon that does not exist.
			holder.image_bt_hide.setVisibility(View.GONE);
			holder.in_content2.setVisibility(View.GONE);
			
			final CouponInfo agencyContent = contents.get(0);
			content1Name.setText(agencyContent.getContent_name());
			content1Coment.setText(agencyContent.getContent_coment());
			imageLoader.DisplayImage("http://www.payservice.example/igateway"+agencyContent.getImage_path(), imageContent1, false,false,false);
			// Type "00" shows a range built by Tools.getExplain from the start and expire times;
			// any other type shows the expire time as a count of days.
			if(agencyContent.getExpire_date_type().equals("00")){
				content1Time.setText(Tools.getExplain(agencyContent.getStart_time(),
						agencyContent.getExpire_time()));
			}else{
				content1Time.setText("活动时间："+agencyContent.getExpire_time()+"天");
			}
			// Here any type other than N001 gets the card icon, whereas setCoupon and the extra
			// rows clear the icon for types other than N001 and N002.
			if(agencyContent.getContent_type().equals("N001")){
				Drawable drawable = context.getResources().getDrawable(R.drawable.ico_pf);
				// setCompoundDrawables draws with the drawable's own bounds, so they must be set
				// first or the icon has no size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				imageIco.setCompoundDrawables(drawable, null, null, null);
			}else {
				Drawable drawable = context.getResources().getDrawable(R.drawable.ico_card);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				imageIco.setCompoundDrawables(drawable, null, null, null);
			}
		}
		 /**
		  * 活动信息为空的时候
		  */
		else if(contents.size()<1){
			// No coupons: both slots are hidden, leaving only the branch name visible.
			holder.image_bt_hide.setVisibility(View.GONE);
			 holder.in_content1.setVisibility(View.GONE);
			 holder.in_content2.setVisibility(View.GONE);
		}
		 /**
		  * 三条及以上的时候
		  */
		else if(contents.size()>=3){
			// Three or more coupons: the first two go into the fixed slots and the rest into
			// item_all.
			holder.image_bt_hide.setVisibility(View.GONE);
			holder.in_content2.setVisibility(View.VISIBLE);
			holder.item_all.setVisibility(View.VISIBLE);
			setCoupon(imageContent1, content1Name, content1Coment, content1Time,
					imageIco, imageContent2, content2Name, content2Coment,
					content2Time,imageIco2, contents);
			
			LayoutInflater inflater = (LayoutInflater)context.
	                getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			// Requests one row per coupon after the second. For example, five coupons ask for
			// three rows, and the loop maps row i to coupon i+2, so rows 0, 1 and 2 show coupons
			// 2, 3 and 4. The loop runs only over the rows actually returned.
			views = Tools.getViews(contents.size()-2, inflater, holder.item_all, R.layout.list_item_agency);
			for (int i = 0; i < views.size(); i++) {
				final CouponInfo couponInfo = contents.get(i+2);
				final View v = views.get(i);
				ImageView content1 = (ImageView)v.findViewById(R.id.image_content);
				imageLoader.DisplayImage("http://www.payservice.example/igateway"+couponInfo.getImage_path(), content1, false,false,false);
				TextView tvContentName = (TextView)v.findViewById(R.id.tv_content_name);
				tvContentName.setText(couponInfo.getContent_name());
				TextView tvIco = (TextView)v.findViewById(R.id.image_ico);
				if(couponInfo.getContent_type().equals("N001")){
					Drawable drawable = context.getResources().getDrawable(R.drawable.ico_pf);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
					tvIco.setCompoundDrawables(drawable, null, null, null);
				}else if(couponInfo.getContent_type().equals("N002")){
					Drawable drawable = context.getResources().getDrawable(R.drawable.ico_card);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
					tvIco.setCompoundDrawables(drawable, null, null, null);
				}else {
					tvIco.setCompoundDrawables(null, null, null, null);
				}
				TextView tvContentComent = (TextView)v.findViewById(R.id.tv_content_coment);
				tvContentComent.setText(couponInfo.getContent_coment());
				TextView tvContentTime = (TextView)v.findViewById(R.id.tv_content_time);
				if(couponInfo.getExpire_date_type().equals("00")){
					tvContentTime.setText(Tools.getExplain(couponInfo.getStart_time(),
							couponInfo.getExpire_time()));
				}else{
					tvContentTime.setText("活动时间："+couponInfo.getExpire_time()+"天");
				}
				
				View viewCoupon = v.findViewById(R.id.item_coupon);
				integers.add(i);
				// The tag holds the coupon's index in contents, so the click handler passes that
				// coupon and its index to setContent3; row 0 carries tag 2.
				viewCoupon.setTag(i+2);
				viewCoupon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Integer  integer = (Integer) arg0.getTag();
						incontent.setContent3(contents.get(integer),integer);
					}
				});
				
			}
			// Appended each time a row with three or more coupons binds, so the list grows as such
			// rows scroll back into view.
			hitViews.add(holder.item_all);
			holder.image_bt_hide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Toggles the entry at this row's position between VISIBLE and GONE; any other
					// visibility is left unchanged. The button itself is set GONE in every branch
					// above.
					if(hitViews.get(position).getVisibility() == View.VISIBLE){
						hitViews.get(position).setVisibility(View.GONE);
					}else if(hitViews.get(position).getVisibility() == View.GONE){
						hitViews.get(position).setVisibility(View.VISIBLE);
					}
					
				}
			});
		}
		holder.tv_name.setText(agencyInfo.getBranch_name());
		// Slot listeners are attached in every case; in rows with fewer coupons the unused slots
		// are GONE and so cannot be tapped.
		View itemCoupon1 = holder.in_content1.findViewById(R.id.item_coupon);
		itemCoupon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				incontent.setContent1(contents.get(0));
			}
		});
		View itemCoupon2 = holder.in_content2.findViewById(R.id.item_coupon);
		itemCoupon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both fixed slots report through setContent1 and differ only in which coupon they
				// pass.
				incontent.setContent1(contents.get(1));
			}
		});
		return view;
	}

	/**
	 * Callback for coupon taps: the fixed slots use setContent1, and the extra rows use
	 * setContent3 with the coupon's index in the agency's list.
	 */
	public interface setIncontent{
		public void setContent1(CouponInfo couponInfos);
		public void setContent2(CouponInfo couponInfos);
		public void setContent3(CouponInfo couponInfos,int position);
	}
	/***
	 * 给第一二条赋值
	 */
	public void setCoupon(final ImageView imageContent1,final TextView content1Name,
			final TextView content1Coment,final TextView content1Time,final TextView imageIco,
			final ImageView imageContent2,final  TextView content2Name,final TextView content2Coment,
			final TextView content2Time,final TextView imageIco2,final ArrayList<CouponInfo> contents){
		// Fills both fixed slots from coupons 0 and 1, so contents must hold at least two entries
		// or get(1) throws IndexOutOfBoundsException.
		final CouponInfo agencyContent = contents.get(0);
		content1Name.setText(agencyContent.getContent_name());
		content1Coment.setText(agencyContent.getContent_coment());
		imageLoader.DisplayImage("http://www.payservice.example/igateway"+agencyContent.getImage_path(), imageContent1, false,false,false);
		if(agencyContent.getExpire_date_type().equals("00")){
			content1Time.setText(Tools.getExplain(agencyContent.getStart_time(),
					agencyContent.getExpire_time()));
		}else{
			content1Time.setText("活动时间："+agencyContent.getExpire_time()+"天");
		}
		if(agencyContent.getContent_type().equals("N001")){
			Drawable drawable = context.getResources().getDrawable(R.drawable.ico_pf);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			imageIco.setCompoundDrawables(drawable, null, null, null);
		}else if(agencyContent.getContent_type().equals("N002")){
			Drawable drawable = context.getResources().getDrawable(R.drawable.ico_card);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			imageIco.setCompoundDrawables(drawable, null, null, null);
		}else {
			// A type other than N001 or N002 clears the icon, so a recycled slot does not keep the
			// previous coupon's icon.
			imageIco.setCompoundDrawables(null, null, null, null);
		}
	
		final CouponInfo agencyContent2 = contents.get(1);
		content2Name.setText(agencyContent2.getContent_name());
		content2Coment.setText(agencyContent2.getContent_coment());
		imageLoader.DisplayImage("http://www.payservice.example/igateway"+agencyContent2.getImage_path(), imageContent2, false,false,false);
		if(agencyContent2.getExpire_date_type().equals("00")){
			content2Time.setText(Tools.getExplain(agencyContent2.getStart_time(),
					agencyContent2.getExpire_time()));
		}else{
			content2Time.setText("活动时间："+agencyContent2.getExpire_time()+"天");
		}
		if(agencyContent2.getContent_type().equals("N001")){
			Drawable drawable = context.getResources().getDrawable(R.drawable.ico_pf);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			imageIco2.setCompoundDrawables(drawable, null, null, null);
		}else if(agencyContent2.getContent_type().equals("N002")){
			Drawable drawable = context.getResources().getDrawable(R.drawable.ico_card);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			imageIco2.setCompoundDrawables(drawable, null, null, null);
		}else {
			imageIco2.setCompoundDrawables(null, null, null, null);
		}
	}
	
	/**
	 * Holds the row's top-level views; getView stores it in the row's tag.
	 */
	private static class CellHolder {
		public static CellHolder findAndCacheViews(View view) {
			CellHolder holder = new CellHolder();
			holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
			holder.image_logo = (ImageView)view.findViewById(R.id.image_logo);
			holder.in_content1 = view.findViewById(R.id.in_content1);
			holder.in_content2 = view.findViewById(R.id.in_content2);
			holder.item_all = (LinearLayout)view.findViewById(R.id.item_all);
			holder.image_bt_hide = (ImageView)view.findViewById(R.id.image_bt_hide);
			return holder;
		}

		private ImageView image_logo;
		private TextView tv_name;
		private View in_content1;
		private View in_content2;
		private LinearLayout item_all;
		private ImageView image_bt_hide;
	}
}
