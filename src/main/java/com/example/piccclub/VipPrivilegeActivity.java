/*
 * A fixed page with a set title and twelve image views, each given its matching VIP drawable
 * through ImageTools.setImageTitle; the back control finishes the activity.
 */
package com.example.piccclub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.Tools.ImageTools;

public class VipPrivilegeActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_privilege);
		findView();
	}

	/**
	 * image_vipN receives ico_vip_imageN. A new entry needs a layout id, a drawable and one more
	 * setImageTitle call.
	 */
	private void findView() {
		((TextView) findViewById(R.id.tv_title)).setText("五星级特权");
		View btBack = findViewById(R.id.tv_back);
		btBack.setOnClickListener(this);
		View vip1 = findViewById(R.id.image_vip1);
		View vip2 = findViewById(R.id.image_vip2);
		View vip3 = findViewById(R.id.image_vip3);
		View vip4 = findViewById(R.id.image_vip4);
		View vip5 = findViewById(R.id.image_vip5);
		View vip6 = findViewById(R.id.image_vip6);
		View vip7 = findViewById(R.id.image_vip7);
		View vip8 = findViewById(R.id.image_vip8);
		View vip9 = findViewById(R.id.image_vip9);
		View vip10 = findViewById(R.id.image_vip10);
		View vip11 = findViewById(R.id.image_vip11);
		View vip12 = findViewById(R.id.image_vip12);
		ImageTools.setImageTitle(this, R.drawable.ico_vip_image1, vip1);
		ImageTools.setImageTitle(this, R.drawable.ico_vip_image2, vip2);
		ImageTools.setImageTitle(this, R.drawable.ico_vip_image3, vip3);
		ImageTools.setImageTitle(this, R.drawable.ico_vip_image4, vip4);
		ImageTools.setImageTitle(this, R.drawable.ico_vip_image5, vip5);
		ImageTools.setImageTitle(this, R.drawable.ico_vip_image6, vip6);
		ImageTools.setImageTitle(this, R.drawable.ico_vip_image7, vip7);
		ImageTools.setImageTitle(this, R.drawable.ico_vip_image8, vip8);
		ImageTools.setImageTitle(this, R.drawable.ico_vip_image9, vip9);
		ImageTools.setImageTitle(this, R.drawable.ico_vip_image10, vip10);
		ImageTools.setImageTitle(this, R.drawable.ico_vip_image11, vip11);
		ImageTools.setImageTitle(this, R.drawable.ico_vip_image12, vip12);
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
