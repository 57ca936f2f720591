/*
 * Offers a single service number. The call button passes it to Tools.toTel, while cancel and back
 * both just close the screen. findView wires all three buttons to this onClick and sets the title
 * bar text.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.piccclub.R;

public class SecretaryServiceActivity extends Activity implements View.OnClickListener {

	private Button callBtn;
	private Button cancelBtn;
	/**
	 * ServiceActivity holds the same number in its own constant, so changing it here does not
	 * change that screen.
	 */
	private static final String serverNumber = "5550100";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secretaryservice);
		findView();
	}

	private void findView() {
		View btBack = findViewById(R.id.tv_back);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		callBtn = (Button) findViewById(R.id.callServer);
		callBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(this);
		tvTitle.setText("道路救援");
		btBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.callServer:
			Tools.toTel(serverNumber, this);
			break;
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
