/*
 * Registration screen: the user enters a phone number, requests an SMS check code, then submits it
 * with a password typed twice. The code button validates the phone and sends the captcha request;
 * a success reply starts a 60-second MyTimer on that button. The register button checks the fields
 * and that a captcha request was built, then fetches a public key; the key reply's handler case 0
 * calls getNetWorkLoging, which encrypts the password through RSAManage and sends the registration
 * on the same _json used for the captcha. Each callback stores its result in a field and posts a
 * code to handler.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyTimer;
import com.example.Tools.RSAManage;
import com.example.Tools.Tools;
import com.example.piccclub.R;
import com.example.protocols.ProtocolCaptcha;
import com.example.protocols.ProtocolLoginInfo;
import com.example.protocols.ProtocolPublicKye;
import com.example.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LogingActivity extends Activity implements View.OnClickListener,
		ProtocolCaptcha.ProtocolCaptchaDelegate, ProtocolLoginInfo.ProtocolLoginInfoDelegate,
		ProtocolPublicKye.ProtocolPublicKyeDelegate, CompoundButton.OnCheckedChangeListener {
	private EditText etName, etPhoneNu, edCode, edPwd, edPwd2;
	/**
	 * Header built by getNetWorkCaptcha and later extended by getNetWorkLoging. It is assigned on
	 * every captcha attempt, including one rejected by the phone checks, and onClick treats null
	 * as no code requested yet.
	 */
	private JSONObject _json;
	private String userid;
	private String publicKey;
	private MyProgressDialog progressDialog;
	private InputMethodManager manager;
	private Button btCode;
	private MyTimer timer;
	/**
	 * Separate header used only for the key request; the registration body is built on _json
	 * instead.
	 */
	private JSONObject json;
	private String errorMessage;
	/**
	 * Message codes: 0 key received, 1 any failure, 2 registration succeeded, 3 captcha sent.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (publicKey != null) {
					Log.e("publicKey", publicKey);
					Tools.getInstance(LogingActivity.this).setUserPublicKey(
							publicKey);
					RSAManage.getInstance().setPublicKeyString(publicKey);
				}
				// Registration is sent even when publicKey is null, in which case RSAManage keeps
				// whatever key it already held.
				getNetWorkLoging();
				break;
			case 1:
				progressDialog.cancel();
				Toast.makeText(LogingActivity.this, errorMessage,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				progressDialog.cancel();
				// Stores the returned user id with the phone number as the user name.
				Tools.getInstance(LogingActivity.this).setUserInfo(userid,
						etPhoneNu.getText().toString().trim());
				Toast.makeText(LogingActivity.this, "注册成功", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case 3:
				progressDialog.cancel();
				// Rebinds the timer to the code button before starting it; the toast shows the
				// server's success text, which getProductCaptchaSuccess stored in errorMessage.
				timer.setBtContent(btCode);
				timer.start();
				Toast.makeText(LogingActivity.this, errorMessage,Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loging);
		manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		findView();
	}

	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);
		// 头标
		View logingBar = findViewById(R.id.in_logingbar);
		TextView tvTitle = (TextView) logingBar.findViewById(R.id.tv_title);
		tvTitle.setText("注册");

		View btBack = logingBar.findViewById(R.id.tv_back);
		btBack.setOnClickListener(this);

		// 用户名

		etName = (EditText) findViewById(R.id.in_user).findViewById(
				R.id.et_username);

		// 手机
		View inPhone = findViewById(R.id.in_phone);
		TextView tvPName = (TextView) inPhone.findViewById(R.id.tv_name);
		tvPName.setText("手    机：");
		etPhoneNu = (EditText) inPhone.findViewById(R.id.et_username);
		etPhoneNu.setInputType(InputType.TYPE_CLASS_NUMBER);
		etPhoneNu.setHint("请输入手机号码");

		// 手机验证码
		View phoneCode = findViewById(R.id.in_phone_code);
		edCode = (EditText) phoneCode.findViewById(R.id.edphocode);
		btCode = (Button) phoneCode.findViewById(R.id.bt_getphocode);

		// A 60000 ms countdown with 1000 ms ticks, that is 60 ticks.
		timer = new MyTimer(60000, 1000, btCode, getApplicationContext());
		btCode.setOnClickListener(this);

		// 密码
		edPwd = (EditText) findViewById(R.id.in_pwd).findViewById(R.id.et_pwd);

		// 确认密码

		View logPwd2 = findViewById(R.id.in_pwd2);
		edPwd2 = (EditText) logPwd2.findViewById(R.id.et_pwd);
		edPwd2.setHint("请确认您的密码");
		TextView tvPwd = (TextView) logPwd2.findViewById(R.id.tv_pwd);
		tvPwd.setText("确认密码：");

		// 注册按钮

		Button btLoging = (Button) findViewById(R.id.bt_loging);
		btLoging.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 */
	private void getNetWorkCaptcha() {
		progressDialog.show();
		ProtocolCaptcha protocolCaptcha = new ProtocolCaptcha();

		protocolCaptcha.setDelegate(this);
		// Unlike the key request, the MAC here is taken over an empty string, and it is set before
		// the body exists.
		protocolCaptcha.setMAC(Tools.getMac(""));
		protocolCaptcha.setMarked(Tools.getMarked(""));

		_json = Tools.getJson(this);// 获取首部
		try {

			_json.put("messageid", "101003");

			// A blank phone field cancels the dialog and returns before anything is sent; the same
			// field supplies both user_name and iden_value.
			if ("".equals(etPhoneNu.getText().toString().trim())) {
				progressDialog.cancel();
				Toast.makeText(LogingActivity.this, "用户名不能为空",
						Toast.LENGTH_SHORT).show();
				return;

			} else {
				_json.put("user_name", etPhoneNu.getText().toString().trim());

			}
			_json.put("iden_type", 10);

			if ("".equals(etPhoneNu.getText().toString().trim())) {
				progressDialog.cancel();
				Toast.makeText(LogingActivity.this, "手机号码簿能为空",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!Tools.isMobileNO(etPhoneNu.getText().toString().trim())) {
				progressDialog.cancel();
				Toast.makeText(LogingActivity.this, "手机号码不合法！",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				_json.put("iden_value", etPhoneNu.getText().toString().trim());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolCaptcha.setJsonToStr(_json.toString());
		new HttpsNetWork().send(protocolCaptcha, 1);
	}

	/**
	 * 提交注册
	 */
	private void getNetWorkLoging() {

		progressDialog.setMessage("请求注册...");
		progressDialog.show();
		ProtocolLoginInfo product = new ProtocolLoginInfo();
		product.setDelegate(this);
		try {
			_json.put("messageid", "101004");

			// A password mismatch returns after cancelling the dialog, so no registration request
			// is sent and no callback follows.
			if (!edPwd.getText().toString().trim()
					.equals(edPwd2.getText().toString().trim())) {
				progressDialog.cancel();
				Toast.makeText(LogingActivity.this, "两次密码输入不同！",Toast.LENGTH_SHORT).show();
				return;
			}
			// The encrypted text is the trimmed password followed by two commas, e.g. "abc123"
			// becomes "abc123,," before publicEncode.
			_json.put("pwd", RSAManage.getInstance().publicEncode(
					edPwd.getText().toString().trim() + "," + ","));
		
			// The check code is taken as typed; only its non-blank state was checked in onClick.
			_json.put("check_code", edCode.getText().toString().trim());
			_json.put("user_name", etPhoneNu.getText().toString().trim());
			_json.put("iden_type", 10);// 手机类型
			_json.put("iden_value", etPhoneNu.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		product.setJsonToStr(_json.toString());
		product.setMAC(Tools.getMac(""));
		product.setMarked(Tools.getMarked(""));
		new HttpsNetWork().send(product, 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	public void sendsms() {
		// Sends a fixed text to a fixed number through the default SmsManager, with null sent and
		// delivery intents, so no result is reported back.
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage("10001", null, "ktyzf", null, null);
	}

	/**
	 * 密钥获取
	 */
	private void getNetWorkKey() {
		// Builds the same key request as LoginActivity.getKey, with messageid 101000 and a nested
		// MAC over marker and body.
		progressDialog.show();
		ProtocolPublicKye _ProtocolPublicKey = new ProtocolPublicKye();
		_ProtocolPublicKey.setDelegate(this);
		_ProtocolPublicKey.setMarked(Tools.getMarked(""));

		json = Tools.getJson(this);// 获取首部
		try {

			json.put("messageid", "101000");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		_ProtocolPublicKey.setJsonToStr(json.toString());
		_ProtocolPublicKey.setMAC(Tools.getMac(Tools.getMac(
				Tools.getMarked(""), json.toString())));
		new HttpsNetWork().send(_ProtocolPublicKey, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_loging:

			// The checks run in order and the first failure toasts and stops; only when all pass
			// is the key fetched, and registration itself is sent later from handler case 0.
			if ("".equals(etPhoneNu.getText().toString().trim())) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			} else if (_json == null
					|| "".equals(edCode.getText().toString().trim())) {
				Toast.makeText(this, "验证码不合法", Toast.LENGTH_SHORT).show();
			} else if ("".equals(etPhoneNu.getText().toString().trim())) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();


			} else if (!Tools.isMobileNO(etPhoneNu.getText().toString().trim())) {
				Toast.makeText(this, "手机号码不合法！", Toast.LENGTH_SHORT).show();
			} else {
				getNetWorkKey();
			}
			break;
		case R.id.bt_getphocode:
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			// The dialog message is set here because getNetWorkCaptcha shows the dialog without
			// setting its own text.
			progressDialog.setMessage("正在获取验证码...");
			getNetWorkCaptcha();
			break;
		case R.id.tv_back:
			finish();
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Called after the superclass call, when the activity is destroyed.
		timer.onFinish();
	}

	@Override
	public void getProductCaptchaSuccess(String success) {
		// The success text goes into errorMessage because handler case 3 shows that field.
		this.errorMessage = success;
		handler.sendEmptyMessage(3);
	}

	@Override
	public void getProductCaptchaFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void deptSessionException(String errorMessage) {
		// Unlike LoginActivity, a session exception is reported as a failure through case 1, which
		// closes the dialog.
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void getProtocolLoginInfoSuccess(String userid) {
		this.userid = userid;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void getProtocolLoginInfoFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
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

}
