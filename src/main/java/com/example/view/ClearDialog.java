/*
 * A themed two-button dialog with an optional message that forwards button taps to a setOnClick
 * delegate: OK calls setOnBt1 and cancel calls setOnBt2. The dialog does not dismiss itself, so
 * the delegate decides what each button does. setOnclick returns the dialog so it can be chained
 * before show().
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.piccclub.R;

public class ClearDialog extends Dialog implements View.OnClickListener {
	public interface setOnClick {
		void setOnBt1();

		void setOnBt2();
	}

	setOnClick delegate;

	public ClearDialog setOnclick(setOnClick setOnClick) {
		delegate = setOnClick;
		return this;
	}

	private String message;

	public ClearDialog(Context context) {
		super(context, R.style.ThemeDialog);
		// Opening the keyboard neither resizes nor pans the window, and the keyboard's shown or
		// hidden state is left as it was.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
	}

	public ClearDialog(Context context, String message) {
		super(context, R.style.ThemeDialog);
		this.message = message;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_dialog_layout);
		findView();
	}

	private void findView() {
		TextView tvMessage = (TextView) findViewById(R.id.lblShowTips);
		// Without a message, the text from clear_dialog_layout stays as defined.
		if (message != null) {
			tvMessage.setText(message);
		}
		Button btOk = (Button) findViewById(R.id.dialog_button_ok);
		Button btClear = (Button) findViewById(R.id.dialog_button_cancel);
		btOk.setOnClickListener(this);
		btClear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The two button ids are the only ones with listeners here, so no other click reaches this
		// switch.
		switch (v.getId()) {
		case R.id.dialog_button_ok:
			delegate.setOnBt1();
			break;
		case R.id.dialog_button_cancel:
			delegate.setOnBt2();
			break;
		}
	}
}
