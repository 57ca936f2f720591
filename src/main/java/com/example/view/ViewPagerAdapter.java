package com.example.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over a fixed list of views. A tap on a page tells the delegate which page it was.
 */
public class ViewPagerAdapter extends android.support.v4.view.PagerAdapter {
	/** Named like the superclass: inside this class, PagerAdapter means this interface. */
	public interface PagerAdapter {
		void onItemClick(int item);
	}

	private ArrayList<View> views;
	/**
	 * Must be set before a page is tapped, because the click calls it without a null check.
	 */
	private PagerAdapter delegate;

	public ViewPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	public void setDelegate(PagerAdapter delegate) {
		this.delegate = delegate;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = views.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onItemClick(position);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
