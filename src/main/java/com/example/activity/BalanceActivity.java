/*
 * Shows the stored-value card balance, which the caller passes as the intent string extra
 * "balance". Two rows built from the same included layout are given a title and an icon, and the
 * second row also shows the balance. Only the title bar's back view is handled.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.piccclub.R;

public class BalanceActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_info);
		findView();
	}

	private void findView()
	{
		// If the extra is missing this is null, and string concatenation then displays "余额：null".
		String balance=getIntent().getStringExtra("balance");
		View titleBar=findViewById(R.id.in_balancebar);
		// Views are looked up inside each included layout, because the includes reuse the same
		// child ids (tv_back, title, image).
		TextView tvBack=(TextView)titleBar.findViewById(R.id.tv_back);
		TextView tvTitle=(TextView)titleBar.findViewById(R.id.tv_title);
		tvTitle.setText("储值卡余额");

		tvBack.setOnClickListener(this);

		View balance1=findViewById(R.id.in_balance1);	//收支明细
		TextView title1=(TextView)balance1.findViewById(R.id.title);
		title1.setText("收支明细");
		ImageView image1=(ImageView)balance1.findViewById(R.id.image);
		image1.setImageResource(R.drawable.ico_money);

		View balance2=findViewById(R.id.in_balance2); //充值
		TextView title2=(TextView)balance2.findViewById(R.id.title);
		title2.setText("充值");
		ImageView image2=(ImageView)balance2.findViewById(R.id.image);
		image2.setImageResource(R.drawable.ico_pig);
		TextView itemCount2=(TextView)balance2.findViewById(R.id.itemCount);
		// Only the top-up row makes its count field visible, and it uses that field for the
		// balance.
		itemCount2.setVisibility(View.VISIBLE);
		itemCount2.setText("余额："+balance);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.balance_info, menu);
		// The menu is inflated, but returning false stops Android from showing it.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		default:
			break;
		}
	}

}
