package com.example.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.fragment.HappyFragment;
import com.example.fragment.HappyFragmentSec;
import com.example.piccclub.R;
import com.example.view.FragmentViewPagerAdapter;

import java.util.ArrayList;

/**
 * "吃喝玩乐游": two web lists in a pager. The second page loads only once it is selected, through
 * HappyFragmentSec.isResume.
 */
public class HappyActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_happy);
		findView();
	}

	private void findView() {
		View titleBar = findViewById(R.id.title_bar);
		TextView tv_title = (TextView) titleBar.findViewById(R.id.tv_title);
		tv_title.setText("吃喝玩乐游");
		TextView bt_back = (TextView) titleBar.findViewById(R.id.tv_back);
		bt_back.setOnClickListener(this);

		fragments.add(new HappyFragment());
		fragments.add(new HappyFragmentSec());

		ViewPager vPager = (ViewPager) findViewById(R.id.vPager);
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), vPager, fragments);
		vPager.setAdapter(adapter);
		vPager.setCurrentItem(0);
		vPager.setOnPageChangeListener(this);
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
		// The flag is static, so it is reset for the next time the screen opens.
		HappyFragmentSec.isResume = false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Same as MyCardActivity: set the flag, then call onResume by hand while attached.
		if (position == 1 && fragments.get(position).isAdded()) {
			HappyFragmentSec.isResume = true;
			fragments.get(position).onResume();
		}
	}
}
