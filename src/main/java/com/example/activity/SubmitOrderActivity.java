/*
 * Lets the user choose a quantity of one coupon product, read from the "couponInfo" extra, and
 * submit it as an order. The add and minus buttons keep tvNum and tvTotal in step, with the total
 * equal to sale price times quantity. Submit builds a request whose order_list holds one entry and
 * sends it through ProtocolSubmit. On success the returned certNo is saved, and the handler opens
 * PaymentActivity with the order number, the displayed quantity and total, and the coupon. On
 * failure the error text is shown.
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
import android.widget.Toast;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.model.CouponInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolSubmit;
import com.example.view.MyProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 * 
 * 
 */
public class SubmitOrderActivity extends Activity implements View.OnClickListener,ProtocolSubmit.ProtocolSubmitDelegate {
	// 商品数量
	private TextView tvNum;
	// 商品总价钱
	private TextView tvTotal;
	// 接收智能券
	private CouponInfo couponInfo;
	private MyProgressDialog progressDialog;
	private String errorMessage;
	//订单编号
	private String certNo;

	/**
	 * Message 0 is posted by getProtocolSubmitSuccess and message 1 by getProtocolSubmitFailed.
	 * Both dismiss the dialog that getNetWork showed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//提示取消
				progressDialog.cancel();
				//跳转页面
				Intent intent = new Intent(SubmitOrderActivity.this,PaymentActivity.class);
				//传值
				intent.putExtra("certNo", certNo);
				// Quantity and total are read back from the text views, so the total is passed
				// with its ￥ prefix exactly as displayed.
				intent.putExtra("num", tvNum.getText().toString());
				intent.putExtra("total", tvTotal.getText().toString());
				intent.putExtra("couponInfo", couponInfo);
				startActivity(intent);
				break;
			case 1:
				//网络有问题调用
				progressDialog.cancel();
				MyToast.ShowToast(SubmitOrderActivity.this, errorMessage);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		// 查找控件
		findView();
	}

	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);
		// couponInfo must be present, because its name and price are read just below.
		couponInfo = (CouponInfo) getIntent()
				.getSerializableExtra("couponInfo");
		// 标题栏
		View subBar = findViewById(R.id.subminBar);
		TextView tvTitle = (TextView) subBar.findViewById(R.id.tv_title);
		tvTitle.setText("提交订单");
		View btBack = subBar.findViewById(R.id.tv_back);
		// 商品价钱
		TextView tvPrice = (TextView) findViewById(R.id.tv_price);
		// 商品名称
		TextView tvName = (TextView) findViewById(R.id.tv_content_name);
		// 数量相加
		TextView tvAdd = (TextView) findViewById(R.id.tv_add);
		// 数量相减
		TextView tvMin = (TextView) findViewById(R.id.tv_min);
		// 提交
		Button btSumbit = (Button) findViewById(R.id.bt_sumbit);
		// onClick parses this view's text with Integer.parseInt, so it must always hold a plain
		// integer.
		tvNum = (TextView) findViewById(R.id.tv_num);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		// 商品名称
		tvName.setText(couponInfo.getContent_name());
		// 商品价钱
		tvPrice.setText("￥" + Tools.getAmount1(couponInfo.getSale_amt()));
		// 商品总价钱
		tvTotal.setText("￥" + Tools.getAmount1(couponInfo.getSale_amt()));
		tvAdd.setOnClickListener(this);
		tvMin.setOnClickListener(this);
		btBack.setOnClickListener(this);
		btSumbit.setOnClickListener(this);
	}

	/**
	 * 请求提交
	 */
	private void getNetWork() {
		//提示加载中
		progressDialog.setMessage("提交中...");
		progressDialog.show();
		// The single order entry carries the content id and the quantity as text.
		JSONObject jo = new JSONObject();
		try {
			jo.put("content_id", couponInfo.getContent_id());
			jo.put("txn_cnt", tvNum.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(jo);
		ProtocolSubmit protocolSubmit = new ProtocolSubmit();
		protocolSubmit.setDelegate(this);
		JSONObject json=Tools.getJson(this);
		// 设置机器信息，请求返回
		protocolSubmit.setMAC(Tools.getMac(""));
		// The marker here is derived from the user id, while StoresActivity passes an empty
		// string.
		protocolSubmit.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
		try {
			json.put("user_id", Tools.getInstance().getUserId());
			// These fields are merged into the base object returned by Tools.getJson.
			json.put("order_list", jsonArray);
			json.put("messageid", "114014");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolSubmit.setJsonToStr(json.toString());
		HttpsNetWork httpNetWork = new HttpsNetWork();
		httpNetWork.send(protocolSubmit, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.submit_order, menu);
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 数量增加
		case R.id.tv_add:
			String add = tvNum.getText().toString();
			// Example: with tvNum showing "2", it becomes "3" and the total becomes
			// getAmount1(sale_amt * 3).
			int integer = Integer.parseInt(add);
			tvNum.setText(String.valueOf(integer + 1));
			tvTotal.setText("￥"
					+ Tools.getAmount1(couponInfo.getSale_amt()
							* (integer + 1)));
			break;
		// 数量减少
		case R.id.tv_min:
			// The quantity never goes below 1. At "1" only a toast is shown and both values stay
			// as they are. At "3" the quantity becomes "2" and the total becomes sale_amt * 2.
			if ("1".equals(tvNum.getText().toString())) {
				Toast.makeText(this, "数量最小为1", Toast.LENGTH_SHORT).show();
			} else {
				String minus = tvNum.getText().toString();
				int minusInt = Integer.parseInt(minus);
				tvNum.setText(String.valueOf(minusInt - 1));
				tvTotal.setText("￥"
						+ Tools.getAmount1(couponInfo.getSale_amt()
								* (minusInt - 1)));
			}
			break;
			//提交
		case R.id.bt_sumbit:
			getNetWork();
			break;
			//返回
		case R.id.tv_back:
			finish();
			break;
		}
	}
	/**
	 * 提交请求成功回调
	 */
	@Override
	public void getProtocolSubmitSuccess(String certNo) {
		// certNo is stored before posting, so the handler can put it into the PaymentActivity
		// intent.
		this.certNo=certNo;
		handler.sendEmptyMessage(0);
	}
	/**
	 * 提交请求失败回调
	 */
	@Override
	public void getProtocolSubmitFailed(String errorMessage) {
		this.errorMessage=errorMessage;
		handler.sendEmptyMessage(1);
	}

}
