/*
 * Hosts a ViewPager whose fragment pages depend on the "activityType" extra, with a
 * CirclePageIndicator attached. onResume moves to the second page once whenever the shared Tools
 * flag is set, and then clears the flag. Every touch event is first handed to registered
 * MyOnTouchListener objects and then dispatched as usual. A LocalActivityManager is also created
 * so that getView can start an activity and return its decor view.
 */
package com.example.activity;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.example.Tools.Tools;
import com.example.fragment.AgencyFragment;
import com.example.fragment.ShoppingFragment;
import com.example.piccclub.R;
import com.example.view.CirclePageIndicator;
import com.example.view.FragmentViewPagerAdapter;

import java.util.ArrayList;

public class BrandInfoActivity extends FragmentActivity implements View.OnClickListener,CirclePageIndicator.PageChangeListener {
	private Context context;
	private LocalActivityManager manager = null;
	private ViewPager vpActivity;
	private ImageView cursor;					//光标，滚动条
	private int offset = 0;						// 动画图片偏移量
	private int bmpW;							// 动画图片宽度
	private int currIndex = 0;					// 当前页卡编号
	private ArrayList<Fragment> list;
	private boolean isFirst=true;
	/**
	 * Listeners that observe every touch before normal dispatch; the initial capacity of 10 is not
	 * a limit.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener> (10);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_info);
		manager = new LocalActivityManager(this, true);
		// Passes the saved state to the local activity manager so the activities it hosts can
		// restore.
		manager.dispatchCreate(savedInstanceState);
		initPagerViewer();
	}

	private void initPagerViewer() {
		vpActivity=(ViewPager) findViewById(R.id.vPager);
		list = new ArrayList<Fragment>();
		
		CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.circlePageIndicator1);
		Intent intent = getIntent();
		String activityType=intent.getStringExtra("activityType");
		// Type "0" gives two agency pages, the second in commActivity mode, and is the only branch
		// that shows the dots indicator.
		if("0".equals(activityType)) {
			AgencyFragment f1 = new AgencyFragment();
			AgencyFragment f0 = new AgencyFragment();	
			f1.setCommActivity(true);
			list.add(f0);
			list.add(f1);
			indicator.setVisibility(View.VISIBLE);
		} else if("1".equals(activityType)) {
			AgencyFragment f1 = new AgencyFragment();	//商家优惠
			f1.setCommActivity(true);
			f1.setTitleName("商家优惠活动");
			list.add(f1);
		} else if("2".equals(activityType)) {
			AgencyFragment f1 = new AgencyFragment();	//免费体验
			f1.setTitleName("免费体验券");
			list.add(f1);
		} else {
			AgencyFragment f1 = new AgencyFragment();
			String commActivity = intent.getStringExtra("commActivity");
			if("true".equals(commActivity)){f1.setCommActivity(true);}
			list.add(f1);
			
			ShoppingFragment f2 = new ShoppingFragment();
			list.add(f2);
		}

		FragmentViewPagerAdapter adapter=new FragmentViewPagerAdapter(getSupportFragmentManager(), vpActivity, list);
		vpActivity.setAdapter(adapter);
		vpActivity.setCurrentItem(0);
		indicator.setViewPager(vpActivity);
		// 75 out of 255 makes the indicator background about 29% opaque.
		indicator.getBackground().setAlpha(75);//0-255
		indicator.setPageChange(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// For types "1" and "2" the adapter has one page, and ViewPager limits the index to page
		// 0.
		if(Tools.getInstance().isSuper())
		{
			vpActivity.setCurrentItem(1);
			Tools.getInstance().setSuper(false);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * one is the distance between adjacent cursor positions; for example, offset 10 and bmpW
		 * 100 give one = 120 and two = 240, so moving from page 0 to page 1 slides from x=10 to
		 * x=120.
		 */
		int one = offset * 2 +bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}
		//页卡位置判断
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;

			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// Updated only after the animation is chosen, because the start point depends on the
			// old index; selecting the current page again leaves the animation null.
			currIndex = position;
			cursor.startAnimation(animation);
		}
	}
	//重写事件分发
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listeners' return values are ignored, so they can watch events but cannot consume
		// them.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}

		return super.dispatchTouchEvent(ev);
	}
	//自定义事件的监听接口
	public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}
	//对事件分发放开的方法
	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}
	//取消事件分发方法
	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}
	private View getView(String id, Intent intent) {
		// Starts the activity under the given id in the local manager and returns its window's
		// root view.
		return manager.startActivity(id, intent).getDecorView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_to_consult:
			break;
		}

	}

	@Override
	public void getPageChange(int position) {
		
	}

}
