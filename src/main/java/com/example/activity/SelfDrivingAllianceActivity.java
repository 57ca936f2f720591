/*
 * Works like SecretaryServiceActivity but with its own number and no title bar. Only the call and
 * cancel buttons are wired: call goes through Tools.toTel and cancel finishes the activity.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.Tools.Tools;
import com.example.piccclub.R;

public class SelfDrivingAllianceActivity extends Activity implements View.OnClickListener {

	private Button callBtn;
	private Button cancelBtn;
	/**
	 * Separate from the numbers on the other service screens, so each must be edited on its own.
	 */
	private static final String serverNumber = "5550199";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_driving_alliance);
		findView();
	}

	private void findView() {
		callBtn = (Button) findViewById(R.id.callServer);
		callBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.callServer:
			Tools.toTel(serverNumber, this);
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
