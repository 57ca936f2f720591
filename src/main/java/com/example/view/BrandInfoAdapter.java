/*
 * Serves a fixed list of fragments as ViewPager pages. When it is registered as the pager's change
 * listener, it also re-runs onResume on each newly selected page.
 */
package com.example.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import java.util.List;

public class BrandInfoAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	public BrandInfoAdapter(FragmentManager fm) {
		super(fm);
	}
	/**
	 * Only this constructor sets the fragment list that getItem and getCount read.
	 */
	public BrandInfoAdapter(FragmentManager fm,List<Fragment> list,ViewPager viewPager) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = list;
		this.viewPager = viewPager;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		Log.e("arg0", arg0+"");
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Log.e("arg0", arg0+"");
	}

	@Override
	public void onPageSelected(int i) {
		Log.e("i", i+"");
		// ViewPager keeps neighbouring pages already resumed, so this direct call is what lets a
		// page refresh when it is selected; the isAdded check skips fragments not yet attached.
		if(fragments.get(i).isAdded()){
			fragments.get(i).onResume();
		}
		
	}
}
