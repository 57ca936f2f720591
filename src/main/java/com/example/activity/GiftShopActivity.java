/*
 * Shows a gift shop screen whose title bar has an empty title and a back control that closes the
 * activity.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.piccclub.R;

public class GiftShopActivity extends Activity implements View.OnClickListener {

	private ImageView giftShop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftshop);
		findView();
	}

	private void findView() {
		View giftShopBar = findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) giftShopBar.findViewById(R.id.tv_title);
		// The title is blank, so the bar shows only the back control.
		tvTitle.setText("");

		View btBack = giftShopBar.findViewById(R.id.tv_back);
		btBack.setOnClickListener(this);

		// The image is looked up from the layout; this class does not change its content.
		giftShop = (ImageView) findViewById(R.id.image_giftshop);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

}
