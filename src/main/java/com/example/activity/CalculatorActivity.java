/*
 * On creation, requests member info through ProtocolMemberInfo with messageId "0005" over
 * sendRestful and shows the returned password in textView1. The delegate callbacks store their
 * result or error and post a code to `handler`: 0 for success, 1 for a failure from either
 * protocol, and 2 when ProtocolExit reports success. Code 2 resets the stored user to the
 * not-logged-in state and closes the screen. The progress dialog is cancelled only when it exists.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.model.MemberInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolExit;
import com.example.protocols.ProtocolMemberInfo;
import com.example.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CalculatorActivity extends Activity implements View.OnClickListener,ProtocolMemberInfo.ProtocolMemberInfoDelegate,ProtocolExit.ProcotolExitDelegate {
	private TextView tvMyVipCard;	
	private TextView tvCoupon;
	private View layout;
	private MyProgressDialog progressDialog;
	private String errorMessage;
	private MemberInfo memberInfo;
	private TextView textView1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);
		findView();
	}

	private void findView() {
		textView1 = (TextView)findViewById(R.id.textView1);
		
		// Runs after textView1 is found, because the success handler writes into it.
		getNetWork();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void getNetWork() {
		ProtocolMemberInfo personal=new ProtocolMemberInfo().setDelegate(this);
		// Builds a bare JSON body instead of the shared base from Tools.getJson.
		JSONObject json=new JSONObject();
		try {
			json.put("messageId", "0005");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		personal.setJsonToStr(json.toString());
		HttpsNetWork netWork=new HttpsNetWork();
		netWork.sendRestful(personal, 1);
	}

	@Override
	public void getMemberInfoSuccess(MemberInfo memberInfo) {
		this.memberInfo=memberInfo;
		handler.sendEmptyMessage(0);
		
	}

	@Override
	public void getMemberInfoFailed(String errorMessage) {
		this.errorMessage=errorMessage;
		handler.sendEmptyMessage(1);
		
	}

	/**
	 * Both protocols' failure callbacks share code 1 and the errorMessage field, so the toast
	 * shows whichever error was stored last.
	 */
	private Handler handler=new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(progressDialog!=null)
					progressDialog.cancel();
				if(memberInfo!=null)
				{
					textView1.setText(memberInfo.getPassword());
				}
				break;
			case 1:
				if(progressDialog!=null)
					progressDialog.cancel();
				MyToast.ShowToast(CalculatorActivity.this, errorMessage);
				break;
			case 2:
				if(progressDialog!=null)
					progressDialog.cancel();
				// Sets the user to an empty id and the name "未登录" (not logged in), sets the Tools
				// login flag to true, and closes the screen.
				Tools.getInstance().setUserInfo("", "未登录");
				Tools.getInstance().setLogin(true);
				finish();
				break;
			}
		};
	};
	@Override
	public void deptSessionException(String errorMessage) {
		
	}

	@Override
	public void getProcotolExitSuccess() {
		// Carries no data; the handler does the logout work on the main thread.
		handler.sendEmptyMessage(2);
		
	}

	@Override
	public void getProcotolExitFailed(String errorMessage) {
		this.errorMessage=errorMessage;
		handler.sendEmptyMessage(1);
	}
}
