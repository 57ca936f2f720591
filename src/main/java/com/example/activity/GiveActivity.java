/*
 * Sends one unit of a card as a gift to a phone number typed by the user. The card and certificate
 * number come from the launching intent, getNetWork builds a ProtocolGive request and sends it
 * over HttpsNetWork, and the protocol callbacks post messages to handler, which shows the outcome.
 * On success the screen closes and a flag is set on the shared Tools instance.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.model.MyCardInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolGive;
import com.example.view.MyProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送
 * 
 */
public class GiveActivity extends Activity implements View.OnClickListener,
		ProtocolGive.ProtocolGiveDelegate {

	private EditText etPhone;
	/**
	 * Certificate number read from the "crertNo" extra and sent as cert_no.
	 */
	private String crertNo;
	/**
	 * Must be present before OK is tapped, since getNetWork reads its content id.
	 */
	private MyCardInfo cardInfo;

	private MyProgressDialog progressDialog;

	private String errorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give);
		findView();
	}

	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);
		View giveBar = findViewById(R.id.in_givebar);
		TextView tvTitle = (TextView) giveBar.findViewById(R.id.tv_title);
		tvTitle.setText("赠送");

		View btBack = giveBar.findViewById(R.id.tv_back);
		btBack.setOnClickListener(this);

		etPhone = (EditText) findViewById(R.id.et_phone);

		Button btOK = (Button) findViewById(R.id.bt_ok);
		Button btCancel = (Button) findViewById(R.id.bt_cancel);

		btCancel.setOnClickListener(this);
		btOK.setOnClickListener(this);

		Intent intent = getIntent();
		crertNo = intent.getStringExtra("crertNo");
		cardInfo = (MyCardInfo) intent.getSerializableExtra("myCardInfo");

	}

	/**
	 * 赠送请求
	 */
	private void getNetWork() {
		// LIST holds a single item: the card's content id with balance 1, so each request gives
		// one unit.
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();

		try {
			object.put("content_id", cardInfo.getContent_id());
			object.put("balance", 1);
			array.put(object);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ProtocolGive protocolGive = new ProtocolGive().setDelegate(this);

		// 请求头部数据
		protocolGive.setMAC(Tools.getMac("")); // 客户端mac
		protocolGive.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));

		JSONObject json = Tools.getJson(this);

		// 请求主体数据
		try {
			json.put("messageid", "102010");
			json.put("user_id", Tools.getInstance().getUserId());
			json.put("cert_no", crertNo); // 消费凭证
			json.put("dst_iden_type", "20"); // 手机号
			// An empty or blank number stops here before sending and before the dialog is shown,
			// so no dialog is left open.
			if (etPhone.getText().toString().trim() == null
					|| "".equals(etPhone.getText().toString().trim())) {
				Toast.makeText(this, "手机号码不为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			json.put("dst_iden_value", etPhone.getText().toString()
					.trim()); // 赠送对象

			json.put("LIST", array);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolGive.setJsonToStr(json.toString());

		HttpsNetWork netWork = new HttpsNetWork();
		netWork.send(protocolGive, 1);
		// Shown after send, and cancelled by handler when either callback fires.
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			// 赠送接口
			getNetWork();
			break;

		case R.id.bt_cancel:
			finish();
			break;

		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				// On success errorMessage holds the text set in getProtocolGiveSuccess, so the
				// toast shows that message, not an error.
				MyToast.MyToast(GiveActivity.this, errorMessage);

				finish();
				// After finishing, Tools.fishPayAct is called and the gift flag is set on the
				// shared Tools instance.
				Tools.fishPayAct();
				Tools.getInstance().setGife(true);

				break;
			case 1:
				progressDialog.cancel();
				MyToast.MyToast(GiveActivity.this, errorMessage);

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void getProtocolGiveSuccess() {
		// Message 0 is success; the message text is stored here because handler's case 0 shows it
		// in a toast.
		errorMessage = "赠送成功";
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolGiveFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

}
