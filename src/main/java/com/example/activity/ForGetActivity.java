/*
 * Resets a forgotten password by SMS code in two user steps. The code button checks the phone
 * number and sends a captcha request; success starts a 60-second countdown on that button. The
 * commit button validates the phone, code, password format and confirmation, then asks
 * GetPublicKey for a key. When the key arrives it is stored in Tools and RSAManage and the reset
 * request is sent. Callbacks only store text and post a code that the handler acts on: 0 means
 * code sent, 1 any failure, 2 key received, and 3 reset done.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.Tools.GetPublicKey;
import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyTimer;
import com.example.Tools.MyToast;
import com.example.Tools.RSAManage;
import com.example.Tools.Tools;
import com.example.piccclub.R;
import com.example.protocols.ProtocolCaptcha;
import com.example.protocols.ProtocolChangePwd;
import com.example.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

//忘记密码
public class ForGetActivity extends Activity implements View.OnClickListener,ProtocolCaptcha.ProtocolCaptchaDelegate,GetPublicKey.GetKey,ProtocolChangePwd.ProtocolChangePwdDelegate {

	private EditText etPhone;
	private EditText etCode;
	private Button btCode;
	private EditText etPwd;
	private EditText etCommitPwd;
	private Button btCommit;
	
	/**
	 * Also holds success text, since every callback writes its message here before posting to the
	 * handler.
	 */
	private String errorMessage;//请求返回结果
	private MyTimer myTimer;
	private MyProgressDialog progressDialog;
	private String publicKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_get);
		findView();
	}
	
	private void findView(){
		progressDialog = MyProgressDialog.createDialog(this);
		View btBack = findViewById(R.id.tv_back);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("重置密码");
		etPhone = (EditText) findViewById(R.id.resetpwd_form_regphone);
		etCode = (EditText) findViewById(R.id.resetpwd_form_validcode);
		btCode = (Button) findViewById(R.id.resetpwd_form_getverifycode);
		etPwd = (EditText) findViewById(R.id.resetpwd_form_pwd);
		etCommitPwd = (EditText) findViewById(R.id.resetpwd_form_commitpwd);
		btCommit = (Button) findViewById(R.id.resetpwd_form_commit);
		// Runs 60000 ms in total with a 1000 ms tick and is bound to the code button. It is
		// started only after a code has been sent.
		myTimer = new MyTimer(60000, 1000, btCode, getApplicationContext());
		
		btBack.setOnClickListener(this);
		btCommit.setOnClickListener(this);
		btCode.setOnClickListener(this);
	}
	
	//获取短信验证码
	private void getNetWorkCode(){
		progressDialog.show();
		progressDialog.setMessage("获取验证码");
		ProtocolCaptcha captcha = new ProtocolCaptcha().setDelegate(this);
		captcha.setMAC(Tools.getMac(""));
		// No user is logged in here, so the mark is built from an empty string and the phone
		// number is sent as user_id.
		captcha.setMarked(Tools.getMarked(""));
		JSONObject json = Tools.getJson(this);
		try {
			json.put("messageid", "101102");
			json.put("user_id", etPhone.getText().toString().trim());
			json.put("send_flag",1);
			json.put("pass_type", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		captcha.setJsonToStr(json.toString());
		HttpsNetWork netWork = new HttpsNetWork();
		netWork.send(captcha, 1);
	}
	
	//短信验证重置密码
	private void getNetWorkResetPwd(){
		ProtocolChangePwd changePwd = new ProtocolChangePwd().setDelegate(this);
		changePwd.setMAC(Tools.getMac(""));
		changePwd.setMarked(Tools.getMarked(""));
		JSONObject json = Tools.getJson(this);
		try {
			json.put("messageid","101103");
			json.put("user_id", etPhone.getText().toString().trim());
			json.put("check_code", etCode.getText().toString().trim());
			json.put("pass_type", 10);
			// The password goes through getReset on the Tools singleton; this request is built
			// only from handler case 2, after the public key has been stored.
			json.put("pwd", Tools.getInstance().getReset(etPwd.getText().toString().trim()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		changePwd.setJsonToStr(json.toString());
		HttpsNetWork netWork = new HttpsNetWork();
		netWork.send(changePwd, 1);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetpwd_form_getverifycode://获取验证码
			if(Tools.isMobileNO(etPhone.getText().toString().trim())){
				getNetWorkCode();
			}else {
				MyToast.ShowToast(this,"请输入有效的手机号码");
			}
			break;
		case R.id.resetpwd_form_commit://重置密码
			// Checks run in order and the first failure toasts and returns, so bad input triggers
			// no key request and no dialog.
			if(!Tools.isMobileNO(etPhone.getText().toString().trim())){
				MyToast.ShowToast(this, "请输入有效的手机号码");
				return;
			}
	    	//验证码不为空
			if("".equals(etCode.getText().toString().trim())){
				MyToast.ShowToast(this, "请输入验证码！");
				return;
			}
			//密码格式 6-16
			if(!Tools.isPwd(etPwd.getText().toString().trim())){
				MyToast.ShowToast(this, "密码格式不正确(6-16位字母或数字)");
				return;
			}
			//确认密码
			if(!etPwd.getText().toString().trim().equals(etCommitPwd.getText().toString().trim()))
			{
				MyToast.ShowToast(this, "密码两次输入不一致！");
				return;
			}
			// The reset is not sent here; it waits for getKeySuccess to post message 2.
			GetPublicKey getKey = GetPublicKey.getInstance().setDelegate(this);
			getKey.getNetWork(this);
			progressDialog.show();
			progressDialog.setMessage("密码重置...");
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		myTimer.onFinish();
	}
	
	 private Handler handler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		        switch (msg.what) {
		        case 0:
		        	progressDialog.cancel();
		        	MyToast.ShowToast(ForGetActivity.this, errorMessage);
		        	// The timer is rebound to the code button before the countdown starts.
		        	myTimer.setBtContent(btCode);
					myTimer.start();
		        	break;
		        case 1:
		        	progressDialog.cancel();
		        	MyToast.ShowToast(getApplicationContext(), errorMessage);
		        	break;
		        case 2:
		        	// The key is stored in both places before getNetWorkResetPwd builds the
		        	// request. A null key skips the request.
		        	if(publicKey!=null){
		        		Tools.getInstance(ForGetActivity.this).setUserPublicKey(publicKey);
						RSAManage.getInstance().setPublicKeyString(publicKey);//给公钥管理类（用于加密）赋值
						getNetWorkResetPwd();
					}
		        	break;
		        case 3:
		        	progressDialog.cancel();
		        	MyToast.ShowToast(ForGetActivity.this, errorMessage);
		        	// Success closes the screen after the toast, while failures go to case 1 and
		        	// keep the form open.
		        	finish();
		        	break;
				default:
					break;
				}
		       
		    }};
	@Override
	public void getProductCaptchaSuccess(String success) {
		//短信验证码获取成功
		errorMessage = success;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProductCaptchaFailed(String errorMessage) {
		//短信验证码获取失败
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}
	@Override
	public void deptSessionException(String errorMessage) {
		
	}
	@Override
	public void getKeySuccess(String key) {
		publicKey = key;
		handler.sendEmptyMessage(2);
	}
	@Override
	public void getKeyFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}
	@Override
	public void getProtocolChangePwdSuccess(String success) {
		errorMessage = success;
		handler.sendEmptyMessage(3);
	}

	@Override
	public void getProtocolChangePwdFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}
	
	

}
