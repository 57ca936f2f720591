/*
 * Lists the user's privileges as tappable images. One image is always shown, and a VIP image is
 * shown only when the TQ extra is above 1. Tapping an image opens its detail screen, and back
 * closes this one.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Tools.ImageTools;
import com.example.piccclub.R;
import com.example.piccclub.VipPrivilegeActivity;

public class PrivilegeActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege);
		findView();
	}
	private void findView() {
		// A missing TQ extra defaults to 1, which hides the VIP entry. For example, TQ 2 shows it
		// and TQ 1 or 0 hides it.
		int myTQ=this.getIntent().getIntExtra("TQ", 1);
		View btTitleBack=findViewById(R.id.tv_back);
		TextView tvTitle=(TextView)findViewById(R.id.tv_title);
		tvTitle.setText("我的特权");
		btTitleBack.setOnClickListener(this);
		ImageView imageYYL=(ImageView)findViewById(R.id.image_yyl);
		ImageView imageVIP=(ImageView)findViewById(R.id.image_vip);
		View lineVip=findViewById(R.id.line_vip);
		if(myTQ>1){
			imageVIP.setVisibility(View.VISIBLE);
			lineVip.setVisibility(View.VISIBLE);
		}else{
			// GONE removes the image from layout, so a hidden VIP entry cannot be tapped.
			imageVIP.setVisibility(View.GONE);
			lineVip.setVisibility(View.GONE);
		}
		// Both images get their drawables through ImageTools with the same 720 and 240 arguments;
		// their click listeners are set separately below.
		ImageTools.setImageViewOnClick(this,720,240,imageYYL,R.drawable.ico_tq_yyl);
		ImageTools.setImageViewOnClick(this,720,240,imageVIP, R.drawable.ico_tq_vip5);
		imageYYL.setOnClickListener(this);
		imageVIP.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.image_yyl:
			intent=new Intent(PrivilegeActivity.this, TravelActivity.class);
			startActivity(intent);
			break;
		case R.id.image_vip:
			intent=new Intent(PrivilegeActivity.this, VipPrivilegeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
