/*
 * Shows a scaled image and two image buttons built with ImageTools. One button dials a fixed
 * number through Tools.toTel; the other button and the title bar's back view both close the
 * screen.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Tools.ImageTools;
import com.example.Tools.Tools;
import com.example.piccclub.R;

public class BJDBActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bjdb);
		findView();
	}


	private void findView() {
		ImageView imageDB = (ImageView)findViewById(R.id.image_bjdb);
		ImageTools.setImageView(this, 750, 1005, imageDB, R.drawable.ico_bjdb);

		ImageView btTele=(ImageView)findViewById(R.id.bt_tele);
		ImageView btBack = (ImageView)findViewById(R.id.bt_tele_break);
		// Both buttons go through the same helper with the same size values, so they are scaled
		// alike.
		ImageTools.setImageViewOnClick(this, 270,80, btTele, R.drawable.ico_bt_todb);
		ImageTools.setImageViewOnClick(this, 270,80, btBack, R.drawable.ico_bt_tobreak);
		//标题栏
		View btTitleBack = findViewById(R.id.tv_back);
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText("便捷代办");
		
		btTitleBack.setOnClickListener(this);
		btTele.setOnClickListener(this);
		btBack.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_tele:
			// Hands the hard-coded number and this context to Tools.toTel to place the call.
			Tools.toTel("05550100000", this);
			break;
		case R.id.bt_tele_break:
			// Finishing returns the user to the previous activity, the same as the title back
			// view.
			this.finish();
			break;
		case R.id.tv_back:
			this.finish();
			break;
		}
	}

}
