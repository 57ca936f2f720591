/*
 * Shows orders split into two pager tabs, with the unpaid fragment at index 0 and the paid one at
 * index 1. The adapter returns fragments by index and reports CONTENT.length as its count, so
 * adding a tab means adding both a title and a fragment at the same position. Selecting the second
 * tab sets the static OrdersPaid.isResume flag and calls the fragment's onResume again. onDestroy
 * clears the flag because a static field outlives this activity.
 */
package com.example.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.fragment.OrdersPaid;
import com.example.fragment.OrdersUnpaid;
import com.example.piccclub.R;
import com.example.view.MyViewPage;
import com.example.view.TabPageIndicator;

import java.util.ArrayList;

public class MyOrdersActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private static final String[] CONTENT = new String[] { "未付款", "已付款" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		findView();
	}
	private void findView() {
		View titleBar = findViewById(R.id.in_ordersbar);
		TextView tv_title = (TextView) titleBar.findViewById(R.id.tv_title);
		tv_title.setText("我的订单");
		TextView bt_back = (TextView) titleBar.findViewById(R.id.tv_back);
		bt_back.setOnClickListener(this);
		fragments.add(new OrdersUnpaid());
		fragments.add(new OrdersPaid());

		FragmentPagerAdapter adapter = new OrdersAdapter(
				getSupportFragmentManager());
		MyViewPage mPager = (MyViewPage) findViewById(R.id.page_info);
		mPager.setScanScroll(true);
		mPager.setAdapter(adapter);
		TabPageIndicator mIndicator = (TabPageIndicator) findViewById(R.id.ind_tab);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back: // 左上角的返回按钮
			finish();
			break;
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 1:
			// The isAdded check keeps onResume from running on a fragment the pager has not
			// attached yet; tab 0 is never re-resumed here.
			if (fragments.get(position).isAdded()) {
				OrdersPaid.isResume = true;
				fragments.get(position).onResume();
			}
			break;
		}
	}
	class OrdersAdapter extends FragmentPagerAdapter {
		public OrdersAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// With two titles, positions 0 and 1 map directly; the modulo only changes indexes at
			// or beyond 2.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}
		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so a later MyOrdersActivity starts with the flag false until tab 1 is selected.
		OrdersPaid.isResume = false;
	}
}
