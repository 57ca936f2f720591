/*
 * Builds the static "More" settings list: it sets the titles and labels on included row layouts,
 * dials a fixed number when the contact row is tapped, and shows a short on/off toast when the
 * message switch changes.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tools.Tools;
import com.example.piccclub.R;
import com.example.view.SwitchButton;

public class MoreActivity extends Activity implements SwitchButton.OnChangeListener,
		View.OnClickListener {

	private TextView tvUsPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		findView();
	}

	private void findView() {
		View bar = this.findViewById(R.id.in_morebar);
		TextView tvTitel = (TextView) bar.findViewById(R.id.tv_title);
		View tvBack = bar.findViewById(R.id.tv_back);
		// INVISIBLE rather than GONE, so the back label keeps its space in the bar and the title
		// stays in place.
		tvBack.setVisibility(View.INVISIBLE);
		tvTitel.setText("更多");

		View vAbout = this.findViewById(R.id.in_more1);
		TextView tvAbout = (TextView) vAbout.findViewById(R.id.title);
		tvAbout.setText("关于我们");
		View v2 = this.findViewById(R.id.in_more2);
		TextView tvProposal = (TextView) v2.findViewById(R.id.title);
		tvProposal.setText("意见反馈");
		View v3 = this.findViewById(R.id.in_more3);
		TextView tvUs = (TextView) v3.findViewById(R.id.title);
		tvUs.setText("联系我们");
		tvUsPhone = (TextView) v3.findViewById(R.id.itemCount);
		tvUsPhone.setText("010-12345678");
		v3.setOnClickListener(this);
		View v4 = this.findViewById(R.id.in_more4);
		TextView tvPraise = (TextView) v4.findViewById(R.id.title);
		tvPraise.setText("喜欢就给个好评吧~");
		View vItemCount = v4.findViewById(R.id.itemCount);
		// Hides the right-hand text on the rating row, which has no value to show.
		vItemCount.setVisibility(View.GONE);
		View v5 = this.findViewById(R.id.in_more5);
		TextView tvUpdate = (TextView) v5.findViewById(R.id.title);
		tvUpdate.setText("检查更新");
		TextView tvVersion = (TextView) v5.findViewById(R.id.itemCount);
		tvVersion.setText("当前版本：V1.1");

		SwitchButton sbMessage = (SwitchButton) this
				.findViewById(R.id.switchButton1);
		sbMessage.setOnChangeListener(this);
		// The switch starts off each time the screen is created; this code stores no previous
		// state.
		sbMessage.setSwitchOn(false);
	}

	@Override
	public void onChange(SwitchButton sb, boolean state) {
		if (state)
			Toast.makeText(MoreActivity.this, "开", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(MoreActivity.this, "关", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.in_more3:
			// The number passed here has no separators, unlike the one shown in the row.
			Tools.toTel("01012345678",MoreActivity.this);
			break;
		}
	}
}
