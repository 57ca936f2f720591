/*
 * Shows a fixed refuel screen. onCreate inflates the layout, and findView sets the title bar text
 * and scales two drawables into their image views with Tools.fitImageView. It also wires the back
 * and shop buttons to one click handler.
 */
package com.example.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.piccclub.R;

public class RefuleActivity extends Activity implements View.OnClickListener{

	private ImageView imageRefule;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refule);
		findView();
	}

	private void findView() {
		View refuleBar = findViewById(R.id.title_bar);
		((TextView)refuleBar.findViewById(R.id.tv_title)).setText("加油");
		View btBack = refuleBar.findViewById(R.id.tv_back);
		btBack.setOnClickListener(this);
		imageRefule = (ImageView) findViewById(R.id.image_refule);
		
		Drawable d = getResources().getDrawable(R.drawable.ico_refule_content);
		Tools.fitImageView(imageRefule, d);
		ImageView imageText = (ImageView) findViewById(R.id.image_super_text);
		Drawable d1 = getResources().getDrawable(R.drawable.ico_foot_text);
		Tools.fitImageView(imageText, d1);
		
		Button btShop = (Button) findViewById(R.id.bt_shop);
		btShop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.bt_shop:
			// Unlike back, the shop button records true on the shared Tools instance before
			// closing, so code that reads that state after this screen ends can tell which exit
			// was taken.
			Tools.getInstance().setSuper(true);
			finish();
			break;
		default:
			break;
		}
	}
	
}
