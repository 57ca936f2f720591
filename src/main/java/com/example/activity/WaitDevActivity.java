package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.piccclub.R;

/**
 * Placeholder for services not offered yet. The title comes from the "WDTITLE" extra; callers that
 * pass none get "敬请期待". Other pages with nothing to show yet reuse it with their own layout,
 * title and text.
 */
public class WaitDevActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage();
	}

	protected void showPage() {
		String title = getIntent().getStringExtra("WDTITLE");
		showPage(R.layout.activity_wait_dev, title != null ? title : "敬请期待", "该功能正在开发中，敬请期待！");
	}

	protected void showPage(int layout, String title, String content) {
		setContentView(layout);
		View titleBar = findViewById(R.id.title_bar);
		TextView tv_title = (TextView) titleBar.findViewById(R.id.tv_title);
		tv_title.setText(title);
		TextView tv_back = (TextView) titleBar.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(content);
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
