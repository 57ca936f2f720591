package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.piccclub.R;

/**
 * A centred loading dialog: a loading image and a message. Made only through createDialog.
 */
public class MyProgressDialog extends Dialog {

	private MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog createDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.layout_customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Without a call, the message from the layout stays.
	 */
	public void setMessage(String message) {
		TextView tvMessage = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMessage.setText(message);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// A frame animation as the image's background runs while the dialog is shown.
		Drawable background = ((ImageView) findViewById(R.id.loadingImageView)).getBackground();
		if (background instanceof AnimationDrawable) {
			((AnimationDrawable) background).start();
		}
	}
}
