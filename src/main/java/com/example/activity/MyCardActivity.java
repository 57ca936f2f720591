/*
 * Shows three card lists as swipeable tabs under a title read from the launching intent's
 * "title_name" extra. onCreate builds the title bar, the three fragments and the pager. The
 * adapter serves fragments by index, so the fragment list and CONTENT must stay in the same order
 * and length. Selecting tab 1 or 2 sets that fragment class's static isResume flag and calls its
 * onResume again; onDestroy clears both flags because static fields outlive this activity.
 */
package com.example.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.fragment.MyExpiredCard;
import com.example.fragment.MyUseCard;
import com.example.fragment.MyUsedCard;
import com.example.piccclub.R;
import com.example.view.MyViewPage;
import com.example.view.TabPageIndicator;

import java.util.ArrayList;

public class MyCardActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private static final String[] CONTENT = new String[] { "可使用", "已使用", "已过期" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_card);
		findView();
	}

	private void findView() {
		String titleName = getIntent().getStringExtra("title_name");

		View titleBar = findViewById(R.id.mycard_title);
		TextView tv_title = (TextView) titleBar.findViewById(R.id.tv_title);

		tv_title.setText(titleName);
		TextView bt_back = (TextView) titleBar.findViewById(R.id.tv_back);
		bt_back.setOnClickListener(this);

		fragments.add(new MyUseCard());
		fragments.add(new MyUsedCard());
		fragments.add(new MyExpiredCard());

		FragmentPagerAdapter adapter = new useInfoAdapter(
				getSupportFragmentManager());
		MyViewPage mPager = (MyViewPage) findViewById(R.id.page_info);
		mPager.setScanScroll(true);
		mPager.setAdapter(adapter);
		// With three pages a limit of 2 keeps every page alive: from page 0, pages 1 and 2 are
		// both within reach, so no fragment is torn down while swiping.
		mPager.setOffscreenPageLimit(2);
		TabPageIndicator mIndicator = (TabPageIndicator) findViewById(R.id.ind_tab);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_card, menu);
		// Returning false inflates the menu but keeps it from being displayed.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets shared state so the next instance starts with item 0 and both flags false.
		Tools.getInstance().setItem(0);
		MyUsedCard.isResume = false;
		MyExpiredCard.isResume = false;
	}

	class useInfoAdapter extends FragmentPagerAdapter {
		public useInfoAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any index inside the array, but getCount returns 3, so positions
			// are 0 to 2 anyway.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}
		@Override
		public int getCount() {
			return CONTENT.length;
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
			// isAdded skips the call while the fragment is not attached to this activity; tab 0
			// gets no extra refresh.
			if (fragments.get(position).isAdded()) {
				MyUsedCard.isResume = true;
				fragments.get(position).onResume();
			}
			break;
		case 2:
			if (fragments.get(position).isAdded()) {
				MyExpiredCard.isResume = true;
				fragments.get(position).onResume();
			}
			break;
		}
	}
}
