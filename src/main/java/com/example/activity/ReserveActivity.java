/*
 * Collects a contact name, phone number and message for a store passed in the launching intent,
 * checks them, and sends a booking request with message id 107012 through HttpsNetWork. The
 * outcome comes back through the ProtocolBookingDelegate callbacks. These save the text in a field
 * and post a message to the Handler, which closes the progress dialog, shows the text in a toast,
 * and finishes the activity only on success.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.model.AllStoresInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolBooking;
import com.example.view.MyProgressDialog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveActivity extends Activity implements View.OnClickListener,ProtocolBooking.ProtocolBookingDelegate{
	
	/** 输入联系人的EditText*/
	private EditText etName;
	/** 显示手机号的EditText*/
	private EditText etPhone;
	/** 编辑内容的EditText*/
	private EditText etContent;
	private AllStoresInfo storesInfo;
	private MyProgressDialog progressDialog;
	private String reslut;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve);
		findView();
	}

	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.setMessage("预约中...");
		// Must be present before a booking is sent, since getNetWrok reads the owner and branch
		// ids from it.
		storesInfo = (AllStoresInfo) getIntent().getSerializableExtra("StoresInfo");
		View reserveBar = findViewById(R.id.in_reservebar);
		((TextView)reserveBar.findViewById(R.id.tv_title)).setText("预约");
		View btBack = reserveBar.findViewById(R.id.tv_back);
		btBack.setOnClickListener(this);
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etContent = (EditText) findViewById(R.id.et_content);
		Button btReserve = (Button) findViewById(R.id.bt_reserve);
		// Limits the message to 128 characters while typing; onClick also checks its GBK byte
		// length, which can be larger.
		etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128)});
		btReserve.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reserve, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.bt_reserve:
			String str = etContent.getText().toString().trim();
			int len = 0;
			try {
				// GBK encodes a Chinese character in two bytes, so 70 Chinese characters give 140
				// bytes and are rejected even though the filter let them in; if GBK is
				// unsupported, len stays 0 and the request goes ahead.
				len = str.getBytes("GBK").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (len > 128) {
				MyToast.ShowToast(this, "预约内容超过限制，请重新输入");
			} else {
				getNetWrok();
			}
			break;
		default:
			break;
		}
	}
	
	private void getNetWrok() {
		ProtocolBooking protocolBooking = new ProtocolBooking().setDelegate(this);
		protocolBooking.setMAC(Tools.getMac(""));
		protocolBooking.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
		JSONObject json = Tools.getJson(this);
		try {
			json.put("messageid", "107012");

			json.put("user_id", Tools.getInstance().getUserId());
			json.put("corp_id", storesInfo.getOwner_id());
			json.put("shop_no", storesInfo.getBranch_id());
			// Each failed check returns before anything is sent or the dialog is shown, so fields
			// already put into json are simply dropped.
			if ("".equals(etName.getText().toString().trim())) {
				MyToast.MyToast(this, "联系人不能为空！");
				return;
			}
			json.put("req_person", etName.getText().toString().trim());
			if ("".equals(etPhone.getText().toString().trim())) {
				MyToast.MyToast(this, "手机号不能为空！");
				return;
			} else if (!Tools.isMobileNO(etPhone.getText().toString().trim())) {
				MyToast.MyToast(this, "手机号不合法！");
				return;
			}
			json.put("req_tel", etPhone.getText().toString().trim());
			if ("".equals(etContent.getText().toString().trim())) {
				MyToast.MyToast(this, "请输入预约内容！");
				return;
			}
			json.put("req_msg", etContent.getText().toString().trim());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolBooking.setJsonToStr(json.toString());
		// Reached only when every field has passed; the dialog then stays up until a delegate
		// callback posts to handler.
		new HttpsNetWork().send(protocolBooking, 1);
		progressDialog.show();
	
	}
		
	@Override
	public void getProtocolBookingSuccess(String sucess) {
		reslut = sucess;
		// The message code picks the branch in handleMessage, 0 for success and 1 for failure;
		// reslut is set first so the handler shows the matching text.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolBookingFailed(String errorMessage) {
		reslut = errorMessage;
		handler.sendEmptyMessage(1);
		
	}
	
	/**
	 * Built without a Looper argument, this Handler binds to the thread that creates the activity,
	 * so the dialog and toast calls run there whatever thread invokes the callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 成功
				progressDialog.cancel();
				MyToast.ShowToast(ReserveActivity.this, reslut);
				finish();
				break;
			case 1:// 失败
				progressDialog.cancel();
				MyToast.ShowToast(ReserveActivity.this, reslut);
				break;
			}
		}
	};

}
