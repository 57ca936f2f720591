/*
 * Drives a three-step sign-in over HttpsNetWork: the login button requests a server public key,
 * the key reply triggers a user-name check, and a passing check triggers the password submission.
 * Each network callback stores its result in a field and posts a numbered message to handler, so
 * all screen updates run in handleMessage. The shared json header is created in getKey and then
 * extended in place by the verify and login requests, so getKey must run first in every attempt.
 * On success the user id and name are saved through Tools, and unless the screen was opened with
 * isBack, a RECEIVER_MESSAGE_ACTION broadcast is sent and the activity finishes.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.RSAManage;
import com.example.Tools.Tools;
import com.example.model.MemberInfo;
import com.example.piccclub.MainActivity;
import com.example.piccclub.R;
import com.example.protocols.ProtocolLogin;
import com.example.protocols.ProtocolPublicKye;
import com.example.protocols.ProtocolVerifyUserName;
import com.example.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener,
		ProtocolPublicKye.ProtocolPublicKyeDelegate,
		ProtocolVerifyUserName.ProtocolVerifyUserNameDelegate,
		com.example.protocols.ProtocolMemberInfo.ProtocolMemberInfoDelegate,
		ProtocolLogin.ProtocolProductDelegate {
	private EditText edUserName, edPwd;
	private JSONObject json;
	/**
	 * Set by the login button when it starts the key request; case 0 continues to name
	 * verification only while this is true and then clears it, so a key that arrives without a
	 * pending login is just stored.
	 */
	private boolean isKey = false;
	/**
	 * Action of the broadcast sent after a successful login, carrying the extra "isLogin" set to
	 * true.
	 */
	public static String RECEIVER_MESSAGE_ACTION = "RECEIVER_MESSAGE_ACTION";
	private String publicKey;
	private MyProgressDialog progressDialog;
	private InputMethodManager manager;
	private boolean isBack;
	private String userid;
	private String errorMessage;
	private MemberInfo memberInfo;
	/**
	 * Message codes posted by the callbacks: 0 key received, 1 any failure, 2 name verified, 3
	 * login succeeded. Case 1 serves all three failure callbacks and reads errorMessage, which
	 * each caller sets before posting.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (publicKey != null) {
					// The key goes both to Tools and to RSAManage before the verify request is
					// sent.
					Tools.getInstance(LoginActivity.this).setUserPublicKey(
							publicKey);
					RSAManage.getInstance().setPublicKeyString(publicKey);
					if (isKey) {
						// 向服务器提交数据
						getNetWorkVerfy();
						isKey = false;
					}
				}
				break;
			case 1:
				// A failure at any step ends the chain here; pressing login again restarts from
				// the key request with a fresh header.
				progressDialog.cancel();
				if (errorMessage != null) {
					Toast.makeText(LoginActivity.this, errorMessage,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				getNetWorkLogin();
				break;
			case 3:
				progressDialog.cancel();
				// isBack comes from the launching intent; when true only the login flag and user
				// info are set and the screen stays open, otherwise the broadcast is sent, the
				// HomeActivity and MainActivity flags are set and the activity finishes.
				if (isBack) {
					Tools.getInstance().setLogin(true);
					Tools.getInstance(LoginActivity.this).setUserInfo(userid,
							edUserName.getText().toString());
				} else {
					Tools.getInstance(LoginActivity.this).setUserInfo(userid,
							edUserName.getText().toString());
					Intent intent = new Intent(RECEIVER_MESSAGE_ACTION);
					intent.putExtra("isLogin", true);
					Tools.getInstance().setLogin(true);
					sendBroadcast(intent);

					HomeActivity.setBimap = true;
					MainActivity.isAlia = false;
					finish();

				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		findView();
	}

	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中...");
		// Defaults to false when the intent has no "isBack" extra.
		isBack = getIntent().getBooleanExtra("isBack", false);

		// 头标
		View loginBar = findViewById(R.id.in_loginbar);
		TextView tvTitle = (TextView) loginBar.findViewById(R.id.tv_title);
		tvTitle.setText("登录");

		View btBack = loginBar.findViewById(R.id.tv_back);

		// 新用户登陆
		TextView btLogin = (TextView) loginBar.findViewById(R.id.tv_login);
		btLogin.setOnClickListener(this);
		btLogin.setVisibility(View.VISIBLE);
		btBack.setOnClickListener(this);

		// 用户名
		edUserName = (EditText) findViewById(R.id.in_username).findViewById(
				R.id.et_username);
		// 登录密码
		edPwd = (EditText) findViewById(R.id.in_userpwd).findViewById(
				R.id.et_pwd);
		// 忘记密码
		TextView tvForGet = (TextView) findViewById(R.id.tv_forget);
		tvForGet.setOnClickListener(this);
		// 点击登录
		Button btGoin = (Button) findViewById(R.id.bt_Login);
		btGoin.setOnClickListener(this);
	}

	/**
	 * 获取公钥
	 */
	private void getKey() {
		progressDialog.show();
		ProtocolPublicKye _protocolPublicKey = new ProtocolPublicKye();
		_protocolPublicKey.setDelegate(this);
		_protocolPublicKey.setMarked(Tools.getMarked(""));
		// Replaces json with a fresh header, so each attempt starts without the fields added by an
		// earlier attempt.
		json = Tools.getJson(this);// 获取首部
		try {

			json.put("messageid", "101000");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		_protocolPublicKey.setJsonToStr(json.toString());
		// The MAC is Tools.getMac applied to the result of Tools.getMac over the marker and the
		// JSON text.
		_protocolPublicKey.setMAC(Tools.getMac(Tools.getMac(
				Tools.getMarked(""), json.toString())));
		new HttpsNetWork().send(_protocolPublicKey, 1);
	}

	/**
	 * 用户名验证
	 */
	private void getNetWorkVerfy() {
		String marked = Tools.getMarked("");
		try {
			// Overwrites the messageid set in getKey; the rest of the header built there is sent
			// unchanged.
			json.put("messageid", "101001");
			json.put("user_value", edUserName.getText().toString().trim());
			json.put("user_type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProtocolVerifyUserName product = new ProtocolVerifyUserName();
		product.setDelegate(this);
		product.setJsonToStr(json.toString());
		// Unlike the key and login requests, this MAC is taken over an empty string rather than
		// over the body.
		String mac = Tools.getMac("");
		product.setMarked(marked);
		product.setMAC(mac);
		new HttpsNetWork().send(product, 1);
	}

	private void getNetWorkLogin() {
		String marked = Tools.getMarked("");
		try {
			// Overwrites messageid again; user_value and user_type from the verify step stay in
			// json and are sent with the password.
			json.put("messageid", "101002");
			json.put("user_pwd", Tools.getInstance().getLoginSEC(
					edPwd.getText().toString().trim()));
			json.put("user_uuid", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProtocolLogin product = new ProtocolLogin();
		product.setDelegate(this);
		product.setJsonToStr(json.toString());
		product.setMarked(marked);
		String mac = Tools.getMac(Tools.getMac(marked, json.toString()));
		product.setMAC(mac);
		new HttpsNetWork().send(product, 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch outside an input hides the soft keyboard when a focused view has a window token;
		// the event still goes to the superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_Login:
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			// Both fields must be non-blank after trimming. Setting isKey after getKey still
			// works, because the key callback only posts a message, which the handler processes
			// after onClick returns.
			if (!("".equals(edUserName.getText().toString().trim()))
					&& !("".equals(edPwd.getText().toString().trim()))) {
				getKey();
				isKey = true;
			} else {
				Toast.makeText(this, "用户名或密码不为空！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_forget:
			// 忘记密码
			Intent intent = new Intent(this, ForGetActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_back:
			// 标题栏返回
			finish();
			break;
		case R.id.tv_login:
			// 标题栏新用户登陆
			intent = new Intent(this, LogingActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void getProductSuccess(String key) {
		this.publicKey = key;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProductFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void deptSessionException(String errorMessage) {

	}

	@Override
	public void getVerifyUserNameSuccess() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void getVerifyUserNameFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void getProductLoginSuccess(String userid) {
		this.userid = userid;
		handler.sendEmptyMessage(3);
	}

	@Override
	public void getProductLoginFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 查看用户信息
	 */
	private void getMemberInfo() {
		if (Tools.getInstance().getUserId()==null) {
			return;
		}
		com.example.protocols.ProtocolMemberInfo protocolMemberInfo = new com.example.protocols.ProtocolMemberInfo();
		protocolMemberInfo.setDelegate(this);
		JSONObject json = new JSONObject();
		try {
			json.put("globalUserId", Tools.getInstance().getUserId());
			json.put("messageId", "0004");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolMemberInfo.setJsonToStr(json.toString());
		new HttpsNetWork().sendRestful(protocolMemberInfo, 1);
	}

	@Override
	public void getMemberInfoSuccess(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
		handler.sendEmptyMessage(4);
	}

	@Override
	public void getMemberInfoFailed(String errorMessage) {

	}

}
