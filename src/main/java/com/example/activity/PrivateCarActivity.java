package com.example.activity;

import com.example.piccclub.R;

/**
 * "私家车94" page opened from the tools grid.
 */
public class PrivateCarActivity extends WaitDevActivity {

	@Override
	protected void showPage() {
		showPage(R.layout.activity_private_car, "私家车94", "暂无相关信息");
	}
}
