/*
 * Shows an order summary passed in by the launching intent, loads the available payment channels
 * from the server, and on the pay button places an order and hands the returned pay sequence to
 * the UnionPay plugin. Network results arrive through the two protocol delegate callbacks. Each
 * callback stores its result in a field and posts a numbered message, and the handler then updates
 * the UI. The request JSON built in getNetWork is kept in a field and extended by getNetWorkPay,
 * so the channel request must be built before an order can be placed. The plugin's outcome is read
 * in onActivityResult and shown in a dialog.
 */
package com.example.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.Tools;
import com.example.model.ChannelInfo;
import com.example.model.CouponInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolPayment;
import com.example.protocols.ProtocolPaymentOrder;
import com.example.view.ChannelAdapter;
import com.example.view.MyProgressDialog;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity implements
		ProtocolPayment.ProtocolPaymentDelegate, View.OnClickListener, AdapterView.OnItemClickListener,ProtocolPaymentOrder.ProtocolPaymentOrderDelegate {


	private CouponInfo couponInfo;
	private ListView listView;
	private MyProgressDialog progressDialog;
	private ArrayList<ChannelInfo> channelInfos;
	private ChannelAdapter adapter;
	/**
	 * Selected channel. It is set to the first channel when the list loads and replaced on each
	 * row tap, so it stays null if no channel ever arrives.
	 */
	private String channelId;
	private String certNo;
	/**
	 * Holds the last failure text. It also carries the pay sequence from a successful order, which
	 * case 2 passes on to the payment plugin.
	 */
	private String errorMessage;
	/**
	 * Request body shared by both requests: created in getNetWork and reused, not rebuilt, in
	 * getNetWorkPay.
	 */
	private JSONObject json;
	/**
	 * Codes compared with the return value of startPay; the two non-valid ones trigger the install
	 * prompt.
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	/**
	 * Created during activity construction, so it is bound to the main thread's looper and its
	 * cases run there whatever thread the delegate callbacks use. Messages: 0 channels loaded, 1
	 * any failure, 2 order placed, 3 user agreed to install.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				// A null or empty list leaves channelId unset and the list empty, but the progress
				// dialog is still dismissed.
				if (channelInfos != null && channelInfos.size() > 0) {
					channelId=channelInfos.get(0).getChannel_id();
					adapter.setList(channelInfos);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;

			case 1:
				progressDialog.cancel();
				Toast.makeText(PaymentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				progressDialog.cancel();
				 
		         // startPay receives the pay sequence stored in errorMessage. On any return other
		         // than the two plugin-missing codes nothing more happens here, and the payment
		         // result is read in onActivityResult.
		         int ret = UPPayAssistEx.startPay(PaymentActivity.this, null, null,  
		        		errorMessage, "00");  
		         if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {  
		        	 AlertDialog.Builder builder = new AlertDialog.Builder(
								PaymentActivity.this); 
		        	 builder.setTitle("提示");  
		        	 builder.setMessage("完成购买需要安装银联支付控件，是否安装？");  
					// The negative button, labelled confirm, posts message 3 to start the plugin
					// install; the positive button, labelled cancel, only closes the dialog.
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									handler.sendEmptyMessage(3);
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
		         }  
		          
				break;
			case 3:
				UPPayAssistEx.installUPPayPlugin(PaymentActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		findView();
		getNetWork();
	}

	/**
	 * Also shows the progress dialog, which stays up until the channel request answers through
	 * message 0 or 1. The name comes from couponInfo when present, else from the ContentName
	 * extra. num is concatenated as given, so a missing extra displays "xnull".
	 */
	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.show();
		Intent intent = this.getIntent();
		couponInfo = (CouponInfo) intent.getSerializableExtra("couponInfo");
		certNo=intent.getStringExtra("certNo");
		String num=intent.getStringExtra("num");
		String total=intent.getStringExtra("total");
		String ContentName=intent.getStringExtra("ContentName");
		View paymentBar = this.findViewById(R.id.paymentbar);
		TextView barTitle = ((TextView) paymentBar.findViewById(R.id.tv_title));
		View btBack = paymentBar.findViewById(R.id.tv_back);
		barTitle.setText("支付订单");
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		if(couponInfo!=null){
			tvName.setText(couponInfo.getContent_name());
		}else{
			tvName.setText(ContentName);
		}
		TextView tvNum = (TextView) findViewById(R.id.tv_num);
		tvNum.setText("x" + num);
		TextView tvTotal = (TextView) findViewById(R.id.tv_total);
		tvTotal.setText(total);
		Button btPay = (Button) findViewById(R.id.bt_payment);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		adapter=new ChannelAdapter(this);
		btPay.setOnClickListener(this);
		btBack.setOnClickListener(this);
	}

	/**
	 * Builds the channel-list request; json is created here and kept in the field for
	 * getNetWorkPay. A JSONException is only printed, so the request is sent with whatever keys
	 * were added before it.
	 */
	private void getNetWork() {
		ProtocolPayment protocolPayment = new ProtocolPayment()
				.setDelegate(this);
		protocolPayment.setMAC(Tools.getMac(""));
		protocolPayment.setMarked(Tools.getMarked(Tools.getInstance()
				.getUserId()));
		json = Tools.getJson(this);
		try {
			json.put("messageid", "105010");
			json.put("user_id", Tools.getInstance().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolPayment.setJsonToStr(json.toString());
		HttpsNetWork httpsNetWork = new HttpsNetWork();
		httpsNetWork.send(protocolPayment, 1);
	}
	
	/**
	 * Builds the order request by adding channel_id, a new messageid and a one-item LIST holding
	 * cert_no to the json left by getNetWork, so earlier keys such as user_id carry over. Repeated
	 * taps overwrite the same keys rather than adding new ones.
	 */
	private void getNetWorkPay() {
		JSONArray array=new JSONArray();
		JSONObject object=new JSONObject();
		try {
			object.put("cert_no", certNo);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		array.put(object);
		ProtocolPaymentOrder protocolPaymentOrder = new ProtocolPaymentOrder()
				.setDelegate(this);
		protocolPaymentOrder.setMAC(Tools.getMac(""));
		protocolPaymentOrder.setMarked(Tools.getMarked(Tools.getInstance()
				.getUserId()));
		try {
			json.put("channel_id",channelId);
			json.put("messageid","105011");
			json.put("LIST", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolPaymentOrder.setJsonToStr(json.toString());
		HttpsNetWork httpsNetWork = new HttpsNetWork();
		httpsNetWork.send(protocolPaymentOrder, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.payment, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	/**
	 * Delegate callbacks only store their result and post a message; all view work is left to the
	 * handler.
	 */
	@Override
	public void getProtocolPaymentSuccess(ArrayList<ChannelInfo> channelInfos) {
		this.channelInfos = channelInfos;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolPaymentFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_payment:
			// Reshows the progress dialog; handler cases 1 and 2 cancel it.
			progressDialog.show();
			getNetWorkPay();
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent produces no dialog. A pay_result other than success, fail or cancel
		// leaves msg empty, so the dialog shows no message text.
		if (data != null) {
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "您取消了支付";
			}
			AlertDialog.Builder builder = new AlertDialog
					.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

		}

	}

	/**
	 * Marks the tapped row in the adapter and records its channel for the next order. Rows exist
	 * only after case 0 set the adapter, so channelInfos is loaded by then.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.setPosition(position);
		ChannelInfo channelInfo=channelInfos.get(position);
		channelId=channelInfo.getChannel_id();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void getProtocolPaymentOrderSuccess(String paySeq) {
		// The pay sequence is stored in errorMessage because case 2 reads it from there.
		this.errorMessage=paySeq;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void getProtocolPaymentOrderFailed(String errorMessage) {
		this.errorMessage=errorMessage;
		handler.sendEmptyMessage(1);
	}

}
