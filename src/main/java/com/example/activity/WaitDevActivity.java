package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.piccclub.R;

/**
 * Placeholder for services not offered yet. The title comes from the "WDTITLE" extra; callers that
 * pass none get "敬请期待".
 */
public class WaitDevActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_dev);
		findView();
	}

	private void findView() {
		String title = getIntent().getStringExtra("WDTITLE");
		View titleBar = findViewById(R.id.title_bar);
		TextView tv_title = (TextView) titleBar.findViewById(R.id.tv_title);
		tv_title.setText(title != null ? title : "敬请期待");
		TextView tv_back = (TextView) titleBar.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText("该功能正在开发中，敬请期待！");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
