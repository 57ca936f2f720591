/*
 * A menu screen of six buttons, each of which starts another activity: the maintenance, paint and
 * insurance calculators all open WaitDevActivity, real-time traffic opens MapActivity, and the
 * remaining two open SelfDrivingAllianceActivity and PrivateCarActivity.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.piccclub.R;

public class AppActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app);
		findView();
	}
	private void findView() {
		// Every button uses this activity as its click listener, so each id needs a matching case
		// in onClick.
		Button imageByjsq=(Button)findViewById(R.id.image_byjsq);
		imageByjsq.setOnClickListener(this);
		Button imageFqjsq= (Button)findViewById(R.id.image_fqjsq);
		imageFqjsq.setOnClickListener(this);
		Button imageSslk= (Button)findViewById(R.id.image_sslk);
		imageSslk.setOnClickListener(this);
		Button imageBxjsq= (Button)findViewById(R.id.image_bxjsq);
		imageBxjsq.setOnClickListener(this);
		Button imageXmrbzjlm= (Button)findViewById(R.id.image_xmrbzjlm);
		imageXmrbzjlm.setOnClickListener(this);
		Button imageYy94= (Button)findViewById(R.id.image_yy94);
		imageYy94.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case assigns its own Intent before starting it.
		Intent intent =null;
		switch (v.getId()) {
		case R.id.image_byjsq:		//保养计算器
			// Writes the tapped item's label to standard output.
			System.out.println("保养计算器");
			intent=new Intent(this,WaitDevActivity.class);
			startActivity(intent);
			break;
		case R.id.image_fqjsq:		//钣喷计算器
			System.out.println("钣喷计算器");
			intent=new Intent(this,WaitDevActivity.class);
			startActivity(intent);
			break;
		case R.id.image_sslk:		//实时路况
			System.out.println("实时路况");
			intent=new Intent(this,MapActivity.class);
			startActivity(intent);
			break;
		case R.id.image_xmrbzjlm://厦门自驾
			System.out.println("厦门自驾");
			intent=new Intent(this,SelfDrivingAllianceActivity.class);
			startActivity(intent);
			break;
		case R.id.image_bxjsq:	//保险计算器
			System.out.println("保险计算器");
			intent=new Intent(this,WaitDevActivity.class);
			startActivity(intent);
			break;
		case R.id.image_yy94:		//私家车
			System.out.println("私家车94");
			intent=new Intent(this,PrivateCarActivity.class);
			startActivity(intent);
			break;
		// Any other view id is ignored.
		default:
			break;
		}	
	}

}
