/*
 * Static leisure screen with a back button and a shop button. The shop button sets a flag on the
 * Tools singleton before closing, and the screen returned to can read that flag.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.piccclub.R;

public class PlayActivity extends Activity implements View.OnClickListener{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		findView();
	}
	private void findView() {
		// Title and back button sit inside the included title bar, so they are found through its
		// root view.
		View playBar=findViewById(R.id.title_bar);
		TextView tvTitle=(TextView)playBar.findViewById(R.id.tv_title);
		View btBack=playBar.findViewById(R.id.tv_back);
		tvTitle.setText("休闲娱乐");
		btBack.setOnClickListener(this);
		ImageView imagePlay=(ImageView)findViewById(R.id.image_play);
		ImageView imageSuperText=(ImageView)findViewById(R.id.image_super_text);
		Button btShop=(Button)findViewById(R.id.bt_shop);
		btShop.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.bt_shop:
			// The flag is set before finish so it is already in place when the previous screen
			// comes back.
			Tools.getInstance().setSuper(true);
			finish();
			break;
		default:
			break;
		}
	}

}
