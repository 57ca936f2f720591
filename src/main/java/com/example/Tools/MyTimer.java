/*
 * Counts down on a button. setBtContent shows the total in whole seconds and disables a given
 * button, each tick writes the seconds left, and onFinish restores the text captured at
 * construction and re-enables the button.
 */
package com.example.Tools;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/***
 *  构造函数说明， 第一个参数是总共倒计时的时间，第二个参数是每次减少的时间，第三个参数是个按钮，用来显示时间减少,第四个参数是上下文
 */
public class MyTimer extends CountDownTimer {
	private Button bt;
	private long totleTime = 0;
	private Context mContext;
	private String btText ;
	public MyTimer(long millisInFuture, long countDownInterval, Button bt, Context context) {
		super(millisInFuture, countDownInterval);
		this.totleTime = millisInFuture;
		this.bt = bt;
		this.mContext = context;
		btText = bt.getText().toString();
	}

	public void setBtContent(Button bt1) {
		bt1.setText((int) (totleTime / 1000)+"秒");
		bt1.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59999 ms shows 59秒.
		bt.setText((int) (millisUntilFinished / 1000)+"秒");
	}

	@Override
	public void onFinish() {
		bt.setText(btText);
		bt.setEnabled(true);
		this.cancel();
	}
}
