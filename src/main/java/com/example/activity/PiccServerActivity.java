/*
 * Service detail screen. The serviceType extra picks the background image and, for three of the
 * types, the title. A call button dials a fixed service number, and both cancel and back close the
 * screen.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.piccclub.R;

public class PiccServerActivity extends Activity implements View.OnClickListener {

	private Button callBtn;
	private Button cancelBtn;
	/**
	 * Number handed to Tools.toTel when the call button is tapped.
	 */
	private static final String serverNumber = "05550100000";
	private String serviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piccserver);
		serviceType = getIntent().getStringExtra("serviceType");
		findView();
	}

	private void findView() {
		callBtn = (Button) findViewById(R.id.callServer);
		callBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(this);
		View btBack = findViewById(R.id.tv_back);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		btBack.setOnClickListener(this);
		LinearLayout ll_service = (LinearLayout) findViewById(R.id.ll_service);
		// Calling equals on the literal means a missing extra (null) matches nothing and keeps the
		// layout's default background and title. For the last four types only the background
		// changes and the title keeps the layout's text.
		if ("slzx".equals(serviceType)) {
			ll_service.setBackgroundResource(R.drawable.cms_slzx);
			tvTitle.setText("受理中心");
		} else if ("bxdb".equals(serviceType)) {
			ll_service.setBackgroundResource(R.drawable.cms_bxdb);
			tvTitle.setText("保修代办");
		} else if ("jhdj".equals(serviceType)) {
			ll_service.setBackgroundResource(R.drawable.cms_jhdj);
			tvTitle.setText("酒后代驾");
		} else if ("jzdns".equals(serviceType)) {
			ll_service.setBackgroundResource(R.drawable.cms_zzns);
		} else if ("lqfdj".equals(serviceType)) {
			ll_service.setBackgroundResource(R.drawable.cms_lqf);
		} else if ("njdb".equals(serviceType)) {
			ll_service.setBackgroundResource(R.drawable.cms_njdb);
		} else if ("wzdj".equals(serviceType)) {
			ll_service.setBackgroundResource(R.drawable.cms_wzdb);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拨打服务热线
		case R.id.callServer:
			// Dialing is delegated to Tools.toTel with this activity as context.
			Tools.toTel(serverNumber, this);
			break;
		// 取消
		case R.id.cancel:	
			finish();
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
