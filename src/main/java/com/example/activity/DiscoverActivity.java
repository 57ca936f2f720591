/*
 * Four buttons each open another screen. The two that share BrandInfoActivity are told apart only
 * by the activityType extra, 1 or 2. The nearby-shops entry passes a title extra to
 * ShoppingActivity, and the travel entry passes nothing.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.piccclub.R;

/*发现*/
public class DiscoverActivity extends Activity implements View.OnClickListener  {

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover);
		findView();
	}
	
	private void findView(){
		Button image_fjsj = (Button) findViewById(R.id.image_fjsj);
		image_fjsj.setOnClickListener(this);
		Button image_sjyhhd = (Button) findViewById(R.id.image_sjyhhd);
		image_sjyhhd.setOnClickListener(this);
		Button image_mftyj = (Button) findViewById(R.id.image_mftyj);
		image_mftyj.setOnClickListener(this);
		Button image_jdyyl = (Button) findViewById(R.id.image_jdyyl);
		image_jdyyl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fjsj:
			Intent intent2 = new Intent(this,ShoppingActivity.class);
			intent2.putExtra("title","附近商家");
			startActivity(intent2);
			break;
		case R.id.image_sjyhhd:
			// activityType is the only difference between this branch and the next one; both start
			// the same activity.
			Intent intent = new Intent(this,BrandInfoActivity.class);
			intent.putExtra("activityType","1");
			startActivity(intent);
			break;
		case R.id.image_mftyj:
			Intent intent1 = new Intent(this,BrandInfoActivity.class);
			intent1.putExtra("activityType","2");
			startActivity(intent1);
			break;
		case R.id.image_jdyyl:
			Intent intent3 = new Intent(this,TravelActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

}
