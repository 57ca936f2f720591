package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.piccclub.R;
import com.example.view.MyReadAdapter;

/**
 * "我看过的": the list that MyReadAdapter feeds.
 */
public class MyReadActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_read);
		findView();
	}

	private void findView() {
		View titleBar = findViewById(R.id.in_readbar);
		TextView tv_title = (TextView) titleBar.findViewById(R.id.tv_title);
		tv_title.setText("我看过的");
		TextView tv_back = (TextView) titleBar.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new MyReadAdapter(this));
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
