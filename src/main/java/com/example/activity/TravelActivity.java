package com.example.activity;

import com.example.piccclub.R;

/**
 * Travel page opened from the discover tiles and from the privileges page.
 */
public class TravelActivity extends WaitDevActivity {

	@Override
	protected void showPage() {
		showPage(R.layout.activity_travel, "旅游", "暂无相关信息");
	}
}
