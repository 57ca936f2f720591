/*
 * Shows a static food page built from two resource images fitted with Tools.fitImageView. The back
 * item only closes the page, while the shop button first sets the super flag on the Tools
 * singleton and then closes it, leaving that flag for any code that reads it later.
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

public class FootActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foot);
		findView();
	}

	private void findView() {
		View footBar = findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) footBar.findViewById(R.id.tv_title);
		View btBack = footBar.findViewById(R.id.tv_back);
		tvTitle.setText("美食");
		btBack.setOnClickListener(this);

		ImageView imageFoot = (ImageView) findViewById(R.id.image_foot);
		Drawable drawableFoot = getResources().getDrawable(R.drawable.ico_foot_content);
		Tools.fitImageView(imageFoot, drawableFoot);
		ImageView imagetText = (ImageView) findViewById(R.id.image_foot_text);
		Drawable drawabletext = getResources().getDrawable(R.drawable.ico_foot_text);
		Tools.fitImageView(imagetText, drawabletext);
		Button btShop = (Button) findViewById(R.id.bt_shop);
		btShop.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.bt_shop:
			// The flag is set before finish, so it is already stored when this screen closes.
			Tools.getInstance().setSuper(true);
			finish();
			break;
		default:
			break;
		}
	}

}
