/*
 * Service menu screen whose buttons each open a service page. Most buttons open the same activity
 * and differ only in the serviceType string they pass. The title bar shows only when the intent
 * carries hideTitle set to false; otherwise it is hidden and its back control never gets a
 * listener.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.piccclub.R;

/**
 * PICC车管家界面
 */
public class LaunchActivity extends Activity implements View.OnClickListener {

	
	/**
	 * Defaults to hidden, so a missing extra or any value other than false keeps the bar gone.
	 */
	private boolean hideTitle = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		findView();
	}

	private void findView(){
		String hideTitleStr = getIntent().getStringExtra("hideTitle");
		
		View topBar = findViewById(R.id.title_bar);
		if(hideTitleStr != null && "false".equals(hideTitleStr))
			hideTitle = false;
		if(!hideTitle){
			TextView tv_title = (TextView) topBar.findViewById(R.id.tv_title);
			tv_title.setText("PICC车管家");
			// Back is reachable only through the title bar, so it is wired only when the bar is
			// visible.
			TextView tvBack = (TextView) topBar.findViewById(R.id.tv_back);
			tvBack.setOnClickListener(this);
	}else  //不显示标题
		topBar.setVisibility(View.GONE);
		
		
		Button imageBxdb= (Button) findViewById(R.id.image_bxdb);	//报险到保
		imageBxdb.setOnClickListener(this);
		
		//代理缴验车
		Button imageDljy = (Button) findViewById(R.id.image_dljy);
		imageDljy.setOnClickListener(this);
		
		Button imageNjdb = (Button) findViewById(R.id.image_njdb);
		imageNjdb.setOnClickListener(this);
		
		Button imageJhdj =  (Button) findViewById(R.id.image_jhdj);
		imageJhdj.setOnClickListener(this);
		
		Button imageWzdj = (Button) findViewById(R.id.image_wzdj);
		imageWzdj.setOnClickListener(this);
		
		Button imageLqfdj =  (Button) findViewById(R.id.image_lqfdj);
		imageLqfdj.setOnClickListener(this);
		
		Button imageJzdns = (Button) findViewById(R.id.image_jzdns);
		imageJzdns.setOnClickListener(this);
		
		//服务中心
		Button serviceCenterBt = (Button) findViewById(R.id.serviceCenter);
		serviceCenterBt.setOnClickListener(this);
		
		//售赁中心
		Button saleCenter = (Button) findViewById(R.id.saleCenter);
		saleCenter.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Each case builds its own intent. The serviceType string is the only difference between
		// buttons that share a target activity.
		switch (v.getId()) {
		case R.id.image_bxdb:		//报险到保
			 intent = new Intent(this, PiccServerActivity.class);
			intent.putExtra("serviceType", "bxdb");
			startActivity(intent);
			break;
		case R.id.image_dljy:		//代理缴验车
			// The only button that opens a different activity.
			intent = new Intent(this, SecretaryServiceActivity.class);
			startActivity(intent);
			break;
		case R.id.image_njdb:		//年检到保
			intent = new Intent(this, PiccServerActivity.class);
			intent.putExtra("serviceType", "njdb");
			startActivity(intent);
			break;
			//服务中心
		case R.id.serviceCenter: 
			// Passes no serviceType, unlike every other button that opens this activity.
			intent = new Intent(this, PiccServerActivity.class);
			startActivity(intent);
			break;
		case R.id.image_jhdj: 		// 驾驶证换领,驾照
			intent = new Intent(this, PiccServerActivity.class);
			intent.putExtra("serviceType", "jhdj");
			startActivity(intent);
			break;
		case R.id.image_wzdj:		//车辆违章
			intent = new Intent(this, PiccServerActivity.class);
			intent.putExtra("serviceType", "wzdj");
			startActivity(intent);
			break;
		case R.id.image_lqfdj:		//驾照清分地点时间申请
			intent = new Intent(this, PiccServerActivity.class);
			intent.putExtra("serviceType", "lqfdj");
			startActivity(intent);
			break;
		case R.id.image_jzdns:		//家中停车费代扣
			intent = new Intent(this, PiccServerActivity.class);
			intent.putExtra("serviceType", "jzdns");
			startActivity(intent);
			break;
			//售赁中心
		case R.id.saleCenter: 
			intent = new Intent(this, PiccServerActivity.class);
			intent.putExtra("serviceType", "slzx");
			startActivity(intent);
			break;
		// Reached only when the title bar is shown, because the listener is set only then.
		case R.id.tv_back:	//返回健
			finish();
			break;
		default:
			break;
		}
	}
}
