package com.example.Tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.piccclub.R;

/**
 * A two-button question like com.example.view.ClearDialog (same layout and ids): button 1 is
 * OK, button 2 is cancel. UpdataManager uses it to ask whether to update.
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {
	public interface setOnClick {
		void setOnBt1();

		void setOnBt2();
	}

	private setOnClick delegate;
	private String message;

	public UpdataDialog(Context context, String message) {
		super(context, R.style.ThemeDialog);
		this.message = message;
	}

	public UpdataDialog setOnclick(setOnClick setOnClick) {
		delegate = setOnClick;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_dialog_layout);
		((TextView) findViewById(R.id.lblShowTips)).setText(message);
		Button btOk = (Button) findViewById(R.id.dialog_button_ok);
		Button btCancel = (Button) findViewById(R.id.dialog_button_cancel);
		btOk.setOnClickListener(this);
		btCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (delegate == null) {
			return;
		}
		if (v.getId() == R.id.dialog_button_ok) {
			delegate.setOnBt1();
		} else {
			delegate.setOnBt2();
		}
	}
}
