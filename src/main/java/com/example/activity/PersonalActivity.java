/*
 * Shows the signed-in user's profile and offers password change and sign-out. onCreate hides the
 * content, shows a progress dialog and requests the profile. The protocol delegate callbacks store
 * results in fields and post numbered messages, which the handler applies on the main thread.
 * Sign-out sends a separate request and, on success, resets the stored user, sends a broadcast,
 * resets the push alias and tags, and closes the screen. All failures, including session errors,
 * share one message that shows a toast.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.model.PersonalInfo;
import com.example.piccclub.MainActivity;
import com.example.piccclub.R;
import com.example.protocols.ProtocolExit;
import com.example.protocols.ProtocolPersonal;
import com.example.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends Activity implements View.OnClickListener,
		ProtocolPersonal.ProtocolPersonalDelegate, ProtocolExit.ProcotolExitDelegate {

	private PersonalInfo personalInfo;
	private TextView tvNameCount;
	private TextView tvSexCount;
	private TextView tvMailCount;
	private TextView tvTelCount;
	private MyProgressDialog progressDialog;
	private String errorMessage;
	private View layout;

	/**
	 * Messages: 0 profile loaded, 1 any failure, 2 sign-out succeeded. The handler is created with
	 * the activity, so its cases run on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				// The content is revealed even when personalInfo is null, leaving the "not set"
				// placeholders from findView.
				layout.setVisibility(View.VISIBLE);
				if (personalInfo != null) {
					tvNameCount.setText(personalInfo.getUser_name());
					tvTelCount.setText(Tools.getTel_no(personalInfo.getTel_no()));
					// A null mail keeps the placeholder text; name and phone are written whatever
					// their value.
					if (personalInfo.getMail() != null) {
						tvMailCount.setText(personalInfo.getMail());
					}

				}
				break;
			case 1:
				progressDialog.cancel();
				MyToast.ShowToast(PersonalActivity.this, errorMessage);
				break;
			case 2:
				progressDialog.cancel();
				// Resets the user state held by the Tools singleton and sets the static flags read
				// elsewhere. The broadcast with action com.piccclub.LOGIN_OUT goes to any receiver
				// registered for it.
				Tools.getInstance().setUserInfo("", "未登录");
				Tools.getInstance().setLogin(true);
				HomeActivity.setBimap = true;
				Intent msgIntent = new Intent("com.piccclub.LOGIN_OUT");
				PersonalActivity.this.sendBroadcast(msgIntent);
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, null);
				MainActivity.isAlia = false;
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		findView();
		getNetWork();

	}

	/**
	 * Each profile row is an included layout with the same title and itemCount ids, so views are
	 * looked up inside each row's root. Counts start as "not set" until the profile arrives. The
	 * password row hides its count and the whole row is clickable.
	 */
	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		layout = this.findViewById(R.id.personlayout);
		layout.setVisibility(View.INVISIBLE);
		View topBar = this.findViewById(R.id.in_personalbar);
		TextView tvTitle = (TextView) topBar.findViewById(R.id.tv_title);
		tvTitle.setText("个人中心");
		TextView tvBack = (TextView) topBar.findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);
		View userName = this.findViewById(R.id.in_person1);
		TextView tvNameTitle = (TextView) userName.findViewById(R.id.title);
		tvNameTitle.setText("用户名");
		tvNameCount = (TextView) userName.findViewById(R.id.itemCount);
		tvNameCount.setText("未设置");
		View userSex = this.findViewById(R.id.in_person2);
		TextView tvSexTitle = (TextView) userSex.findViewById(R.id.title);
		tvSexTitle.setText("性别");
		tvSexCount = (TextView) userSex.findViewById(R.id.itemCount);
		tvSexCount.setText("未设置");
		View userTel = this.findViewById(R.id.in_person3);
		TextView tvTelTitle = (TextView) userTel.findViewById(R.id.title);
		tvTelTitle.setText("手机号码");
		tvTelCount = (TextView) userTel.findViewById(R.id.itemCount);
		tvTelCount.setText("未设置");
		View userMail = this.findViewById(R.id.in_person4);
		TextView tvMailTitle = (TextView) userMail.findViewById(R.id.title);
		tvMailTitle.setText("邮箱");
		tvMailCount = (TextView) userMail.findViewById(R.id.itemCount);
		tvMailCount.setText("未设置");
		View userPwd = this.findViewById(R.id.in_person5);
		TextView tvPwdTitle = (TextView) userPwd.findViewById(R.id.title);
		tvPwdTitle.setText("密码修改");
		TextView tvPwdCount = (TextView) userPwd.findViewById(R.id.itemCount);
		tvPwdCount.setVisibility(View.GONE);
		userPwd.setOnClickListener(this);
		Button btExit = (Button) findViewById(R.id.bt_exit);
		btExit.setOnClickListener(this);
	}

	/**
	 * Profile request carrying the user id, MAC and marker from Tools; a JSONException is only
	 * printed and the request still goes out.
	 */
	private void getNetWork() {
		ProtocolPersonal protocolPersonal = new ProtocolPersonal()
				.setDelegate(this);
		protocolPersonal.setMAC(Tools.getMac(""));
		protocolPersonal.setMarked(Tools.getMarked(Tools.getInstance()
				.getUserId()));
		JSONObject jsonObject = Tools.getJson(this);
		try {
			jsonObject.put("messageid", "101106");
			jsonObject.put("user_id", Tools.getInstance().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolPersonal.setJsonToStr(jsonObject.toString());
		HttpsNetWork httpsNetWork = new HttpsNetWork();
		httpsNetWork.send(protocolPersonal, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.personal, menu);
		// Returning false keeps the menu from showing.
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.in_person5:
			intent = new Intent(PersonalActivity.this, ChangePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_exit:
			// No confirmation step: a tap sends the sign-out request at once.
			getNetWorkExit();
			break;
		default:
			break;
		}

	}

	/**
	 * Reuses the same progress dialog, which handler cases 1 and 2 cancel. Each tap sends a new
	 * request.
	 */
	private void getNetWorkExit() {
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		ProtocolExit protocolExit = new ProtocolExit().setDelegate(this);
		protocolExit.setMAC(Tools.getMac(""));
		protocolExit.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
		JSONObject jsonObject = Tools.getJson(this);
		try {
			jsonObject.put("messageid", "101101");
			jsonObject.put("user_id", Tools.getInstance().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolExit.setJsonToStr(jsonObject.toString());
		HttpsNetWork httpsNetWork = new HttpsNetWork();
		httpsNetWork.send(protocolExit, 1);
	}

	@Override
	public void getProductPersonalSuccess(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProductPersonalFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	/**
	 * A session error is treated like any other failure: its text is toasted and the screen stays
	 * open.
	 */
	@Override
	public void deptSessionException(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void getProcotolExitSuccess() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void getProcotolExitFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

}
