/*
 * Builds the discover screen: a header image plus four tappable images, each of which opens
 * another screen. Reservations and limited-time free offers both open BrandInfoActivity and are
 * told apart by the activityType extra: "1" for reservations and "2" for free offers. The shop
 * image opens ShoppingActivity with a title extra, and the pay image opens TravelActivity.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.example.Tools.ImageTools;
import com.example.piccclub.R;

public class NewDiscoverActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_discover);

		findView();
	}

	private void findView() {
		View headTitle = findViewById(R.id.tv_head);
		ImageTools.setImageTitle(this, R.drawable.ico_fx, headTitle);

		ImageView imageShop = (ImageView) findViewById(R.id.image_shop);
		ImageView imagePre = (ImageView) findViewById(R.id.image_pre);
		ImageView imageFree = (ImageView) findViewById(R.id.image_free);
		ImageView imagePay = (ImageView) findViewById(R.id.image_pay);

		// Each image gets its drawable and two numeric arguments through ImageTools; click
		// handling is attached separately below.
		ImageTools.setImageViewOnClick(this, 340, 680, imageShop, R.drawable.ico_shop);
		ImageTools.setImageViewOnClick(this, 340, 320, imagePre, R.drawable.ico_pre);
		ImageTools.setImageViewOnClick(this, 350, 370 , imageFree, R.drawable.ico_free);
		ImageTools.setImageViewOnClick(this, 350, 630, imagePay, R.drawable.ico_go_pay);
		
		imageShop.setOnClickListener(this);
		imagePre.setOnClickListener(this);
		imageFree.setOnClickListener(this);
		imagePay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id, so only the four images registered in findView lead anywhere.
		switch (v.getId()) {
		case R.id.image_shop:
			Intent shopIntent = new Intent(this, ShoppingActivity.class);
			shopIntent.putExtra("title", "附近商家");
			startActivity(shopIntent);
			break;

		case R.id.image_pre:
			//预约
			Intent preIntent = new Intent(this, BrandInfoActivity.class);
			preIntent.putExtra("activityType", "1");
			startActivity(preIntent);
			break;
		case R.id.image_free:
			//限免
			Intent freeIntent = new Intent(this, BrandInfoActivity.class);
			freeIntent.putExtra("activityType", "2");
			startActivity(freeIntent);
			break;
		case R.id.image_pay:
			//  我要充值
			Intent payIntent = new Intent(this,TravelActivity.class);
			startActivity(payIntent);
			break;

		default:
			break;
		}
	}
}
