/*
 * Lets a logged-in user change their password. The change button validates the three fields,
 * builds a JSON request from the shared Tools helpers and sends it through HttpsNetWork. A
 * ProtocolChangePwd delegate callback then reports the outcome. Both callbacks store a message in
 * result and post message 0 to the handler, which closes the progress dialog and shows that
 * message as a toast. The dialog is shown only after validation passes, so each shown dialog is
 * waiting on one of those callbacks.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.piccclub.R;
import com.example.protocols.ProtocolChangePwd;
import com.example.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends Activity implements View.OnClickListener,ProtocolChangePwd.ProtocolChangePwdDelegate{

	private String result;//返回提示信息
	private EditText etOldPwd;
	private EditText etNewPwd;
	private EditText etNewPwd2;
	private InputMethodManager manager;
	private MyProgressDialog  progressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		// Kept for onTouchEvent, which uses it to hide the soft keyboard.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		findView();
	}
	
	private void findView(){
		// Created once and reused for every submit; the handler cancels this same instance.
		progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.setMessage("提交中...");
		View changeBar = findViewById(R.id.in_changePwdbar);
		TextView tvTitle = (TextView) changeBar.findViewById(R.id.tv_title);
		tvTitle.setText("密码修改");
		View btBack = changeBar.findViewById(R.id.tv_back);
		Button btChange = (Button) findViewById(R.id.bt_change);
		etOldPwd = (EditText) findViewById(R.id.et_oldpwd);
		etNewPwd = (EditText) findViewById(R.id.et_newpwd);
		etNewPwd2 = (EditText) findViewById(R.id.et_newpwd2);
		
		btChange.setOnClickListener(this);
		btBack.setOnClickListener(this);
	}
	
	//修改密码网络请求
	private void getNetWork(){
		// Each submit builds a new protocol object with this activity as delegate, so the result
		// comes back through getProtocolChangePwdSuccess or getProtocolChangePwdFailed.
		ProtocolChangePwd changePwd = new ProtocolChangePwd().setDelegate(this);
		changePwd.setMAC(Tools.getMac(""));
		changePwd.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
		JSONObject json = Tools.getJson(this);
		try {
			json.put("user_id", Tools.getInstance().getUserId());
			json.put("messageid","111102");
			json.put("pass_type", 10);
			//原密码不能为空
			if("".equals(etOldPwd.getText().toString().trim())){
				MyToast.ShowToast(this,"原密码不能为空！");
				return;
			}
			json.put("old_pwd",Tools.getInstance().getLoginSECNo(etOldPwd.getText().toString().trim()));

			//新密码不能为空
			if("".equals(etNewPwd.getText().toString().trim())){
				MyToast.ShowToast(this,"新密码不能为空！");
				return;
			}
			//新密码必须和确认密码一致
			if(!etNewPwd.getText().toString().trim().equals(etNewPwd2.getText().toString().trim())){
				MyToast.ShowToast(this,"新密密码两次输入不一致！");
				return;
			}
			json.put("new_pwd", Tools.getInstance().getLoginSECNo(etNewPwd.getText().toString().trim()));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		progressDialog.show();
		changePwd.setJsonToStr(json.toString());
		HttpsNetWork netWork = new HttpsNetWork();
		netWork.send(changePwd, 1);
	}
	
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_change:
			getNetWork();
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 输入框软键盘隐藏
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches that no view consumed, so tapping blank
		// space hides the keyboard of the focused field. The focus and its window token are both
		// checked because either can be absent.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	//handler处理UI线程
    private Handler handler = new Handler() {
		// Created as an activity field, the handler runs on the main thread, so the dialog and
		// toast are handled there. The result field must be written before the message is posted.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				MyToast.ShowToast(ChangePwdActivity.this, result);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void getProtocolChangePwdSuccess(String success) {
		// The server's success text is ignored and a fixed success message is shown instead.
		result = "密码修改成功！";
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolChangePwdFailed(String errorMessage) {
		// 密码修改失败
		result = errorMessage;
		handler.sendEmptyMessage(0);
	}

}
