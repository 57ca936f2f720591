package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.example.piccclub.R;

/**
 * The card's bottom dialog with three choices: share, give and delete. Each tap goes to the
 * delegate; the delegate decides whether to dismiss.
 */
public class MyDialog extends Dialog implements View.OnClickListener {
	public interface SetOnClick {
		void getOnclickShore();

		void getOnclickGet();

		void getOnclickDel();
	}

	/**
	 * Must be set before a choice is tapped, because onClick calls it without a null check.
	 */
	private SetOnClick delegate;

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setOnclick(SetOnClick setOnClick) {
		delegate = setOnClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mydialog);
		// Full screen width; the caller puts the window at the bottom.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.tv_shore).setOnClickListener(this);
		findViewById(R.id.tv_get).setOnClickListener(this);
		findViewById(R.id.tv_del).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shore:
			delegate.getOnclickShore();
			break;
		case R.id.tv_get:
			delegate.getOnclickGet();
			break;
		case R.id.tv_del:
			delegate.getOnclickDel();
			break;
		}
	}
}
