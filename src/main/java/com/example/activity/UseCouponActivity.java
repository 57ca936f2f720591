/*
 * Shows the barcode image for the card passed as "myCardInfo". onCreate creates the ImageLoader,
 * reads the card and the views in findView, then requests the code through ProtocolCpImag. This
 * order matters because getNetWork uses cardInfo and progressDialog. On success the CodeInfo is
 * stored and the handler loads its barcode image into imageCoupon. On failure the handler shows
 * the error text.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.cache.ImageLoader;
import com.example.model.CodeInfo;
import com.example.model.MyCardInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolCpImag;
import com.example.view.MyProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交条形码界面
 * 
 * 
 */
public class UseCouponActivity extends Activity implements View.OnClickListener, ProtocolCpImag.ProtocolCpImagDelegate {

	// Card对象
	private MyCardInfo cardInfo;
	//请求返回的条码信息
	private CodeInfo codeInfo;
	//图片
	private ImageView imageCoupon;
	//网络加载bitmapImage
	private ImageLoader imageLoader;
	//错误返回的信息
	private String errorMessage;
	//Dialog
	private MyProgressDialog progressDialog;
	/**
	 * Message 0 follows getProductCpImagSuccess: the image path from CodeInfo is appended to a
	 * fixed base address before loading. Message 1 follows the failure callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String barcode_image = codeInfo.getCert_code_image();
				imageLoader.DisplayImage("https://www.pay-gateway.example/igateway/"+barcode_image,imageCoupon,false,false,false);
				progressDialog.cancel();
				break;
			case 1:
				progressDialog.cancel();
				MyToast.ShowToast(UseCouponActivity.this, errorMessage);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_coupon);
		// The loader is created before any request goes out, so it is ready when the handler
		// receives message 0.
		imageLoader = new ImageLoader(this);
		// 查找控件
		findView();
		// 网络请求
		getNetWork();
	}
	/**
	 * 请求数据
	 */
	private void getNetWork() {
		// 显示进度提示
		progressDialog.show();
		ProtocolCpImag protocolCpImag = new ProtocolCpImag();
		protocolCpImag.setDelegate(this);
		// The request carries a LIST array with one entry holding the card's sys_no, plus the
		// message id and the user id on the base object.
		JSONArray list = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("sys_no", cardInfo.getSys_no());
			list.put(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 记录机器信息、用户信息
		protocolCpImag.setMAC(Tools.getMac(""));
		protocolCpImag.setMarked(Tools.getMarked(Tools.getInstance()
				.getUserId()));
		JSONObject jo=Tools.getJson(this);
		try {
			jo.put("messageid", "112001");
			jo.put("user_id",Tools.getInstance().getUserId());
			jo.put("LIST", list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolCpImag.setJsonToStr(jo.toString());
		HttpsNetWork httpNetWork = new HttpsNetWork();
		httpNetWork.send(protocolCpImag, 1);
	}

	private void findView() {
		// Dialog
		progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中...");
		// 获得卡信息
		cardInfo = (MyCardInfo) getIntent().getSerializableExtra("myCardInfo");
		// 标题栏
		View findView = findViewById(R.id.in_usecoupon);
		TextView tvTiltle = (TextView) findView.findViewById(R.id.tv_title);
		tvTiltle.setText(cardInfo.getContent_name());
		// 返回键
		TextView tvBack = (TextView) findView.findViewById(R.id.tv_back);
		// 实例化图片
		imageCoupon = (ImageView) findViewById(R.id.image_coupon);
		// 监听事件
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.tv_back:
			finish();
			break;
		}
	}
	/**
	 * 请求返回成功回调
	 */
	@Override
	public void getProductCpImagSuccess(CodeInfo codeInfo) {
		// codeInfo is stored before the message is posted, so the handler reads this reply.
		this.codeInfo = codeInfo;
		handler.sendEmptyMessage(0);
	}
	/**
	 * 请求失败回调
	 */
	@Override
	public void getProductCpImagFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}
	/**
	 * session过期回调
	 */
	@Override
	public void deptSessionException(String errorMessage) {
		
	}

}
