/*
 * Service screen that receives a "serviceType" string extra, read in onCreate before findView
 * runs. The title bar text is cleared, and back and cancel both finish the activity. The call
 * button places a direct call when CALL_PHONE is granted and otherwise falls back to the dialer
 * through Tools.toTel.
 */
package com.example.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.piccclub.R;

/**
 * 服务界面
 */
public class ServiceActivity extends Activity implements View.OnClickListener {

	private Button callBtn;
	private Button cancelBtn;
	/**
	 * Same number that SecretaryServiceActivity uses.
	 */
	private static final String serverNumber = "5550100";
	private String  serviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_service);
		// getStringExtra gives null when the extra is absent; the comparisons in findView call
		// equals on the literals, so a null type matches no branch instead of throwing.
		serviceType =getIntent().getStringExtra("serviceType");
		findView();
	}

	/** 查找view */
	private void findView() {

		View servicebar = findViewById(R.id.title_bar);
		((TextView) servicebar.findViewById(R.id.tv_title)).setText("");
		servicebar.findViewById(R.id.tv_back).setOnClickListener(this);

		View serviceView = findViewById(R.id.service);
		callBtn = (Button) serviceView.findViewById(R.id.imag_call);
		callBtn.setOnClickListener(this);
		cancelBtn = (Button) serviceView.findViewById(R.id.imag_cancel);
		cancelBtn.setOnClickListener(this);
		
		if("bxdb".equals(serviceType)){
			
		}else if("dljy".equals(serviceType)){
			
		}else if("jhdj".equals(serviceType)){
			
		}else if("jzdns".equals(serviceType)){
			
		}else if("lqfdj".equals(serviceType)){
			
		}else if("njdb".equals(serviceType)){
			
		}else if("wzdj".equals(serviceType)){
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:// 返回
			finish();
			break;
		case R.id.imag_cancel:
			finish();
			break;
		case R.id.imag_call:
			// ACTION_CALL places the call directly without the dialer's confirmation and needs the
			// CALL_PHONE permission, granted at run time; without it startActivity would throw a
			// SecurityException, so the number opens in the dialer through Tools.toTel, as on the
			// sibling screens.
			if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				Tools.toTel(serverNumber, this);
				break;
			}
			Intent phoneIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + serverNumber));
			startActivity(phoneIntent);
			break;
		default:
			break;
		}
	}

}
