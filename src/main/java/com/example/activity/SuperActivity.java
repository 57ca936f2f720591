/*
 * A static introduction screen for the supermarket section. It sizes two drawables into their
 * image views through Tools.fitImageView and offers back and shop buttons. The shop button sets a
 * flag on the Tools singleton and then finishes, so the screen that resumes can read the flag.
 * Back only finishes.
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

/**
 * 商超介绍
 * 
 * 
 */
public class SuperActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supermarket);
		// 查找控件
		findView();
	}

	private void findView() {
		// 标题栏
		View title_bar = findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) title_bar.findViewById(R.id.tv_title);
		View btBack = title_bar.findViewById(R.id.tv_back);
		tvTitle.setText("商超");
		btBack.setOnClickListener(this);
		// 商超图片
		ImageView imageSuper = (ImageView) findViewById(R.id.image_super);
		Drawable draSupmer = getResources().getDrawable(
				R.drawable.ico_super_content);
		Tools.fitImageView(imageSuper, draSupmer);
		// 页尾
		ImageView imageText = (ImageView) findViewById(R.id.image_super_text);
		Drawable draText = getResources().getDrawable(R.drawable.ico_foot_text);
		Tools.fitImageView(imageText, draText);
		//马上去购物
		Button btShop = (Button) findViewById(R.id.bt_shop);
		btShop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
			//马上去购物
		case R.id.bt_shop:
			// The flag is set before finish(), so it is already in place when the previous screen
			// comes back.
			Tools.getInstance().setSuper(true);
			finish();
			break;
		}
	}

}
