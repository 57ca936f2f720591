/*
 * Shows one gift order passed in the launching intent and lets the receiver accept or reject it.
 * findView fills the rows from the first content item of the order and picks the button or status
 * display from the order's status code. A button tap sends a confirm request through
 * ProtocolConfirm, and the protocol callbacks post to handler so the status view is updated on the
 * thread that created the activity. The isOK and result_OK fields carry the chosen action from
 * onClick to handler and to the result given on back.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.model.ContListInfo;
import com.example.model.OrdersInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolConfirm;
import com.example.view.MyProgressDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDetailActivity extends Activity implements
		View.OnClickListener, ProtocolConfirm.ProtocolConfirmDelegate {

	private MyProgressDialog progressDialog;
	private View allBt;
	private TextView tvStatus;
	/**
	 * Status icons: index 1 is the reject icon, used for status "02" and after a successful
	 * rejection.
	 */
	private Integer[] imageStatus = new Integer[] { R.drawable.ico_support,
			R.drawable.ico_unsupport };

	private OrdersInfo ordersInfo;

	private String errorMessage;

	/**
	 * Set by onClick before the reply arrives, so handler knows whether to show accepted or
	 * rejected.
	 */
	private Boolean isOK = false;
	/**
	 * Starts at 0 and becomes 1 once accept or reject is tapped; the back button returns it via
	 * setResult.
	 */
	private int result_OK = 0; // 返回结果码，处理过后为1

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_detail);

		findView();
	}

	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);

		Intent intent = getIntent();
		// Defaults to true, so the received-gift view with active buttons is shown unless the
		// caller says otherwise.
		boolean isToMe = intent.getBooleanExtra("isToMe", true);

		// The order must be present: it is dereferenced right away, and a missing extra throws
		// here.
		ordersInfo = (OrdersInfo) intent
				.getSerializableExtra("ordersInfo");

		TextView tvWho = (TextView) findViewById(R.id.tv_who);
		// A gift to me names the sender's owner id; a gift from me names the recipient's
		// identifier.
		if (isToMe) {
			tvWho.setText("来自\"" + ordersInfo.getCert_owner_id() + "\"的赠送");
		} else {
			tvWho.setText("送给\"" + ordersInfo.getDst_iden_value() + "\"");
		}

		View detailBar = findViewById(R.id.in_getdetailbar);
		TextView tvTitle = (TextView) detailBar.findViewById(R.id.tv_title);
		View btBack = detailBar.findViewById(R.id.tv_back);

		tvTitle.setText("详情");

		btBack.setOnClickListener(this);

		ArrayList<ContListInfo> contListInfos = ordersInfo.getContListInfos();
		// Only the first content item is shown, so the list must hold at least one entry or get(0)
		// throws.
		ContListInfo contListInfo = contListInfos.get(0);

		// 店铺名称
		View detailStores = findViewById(R.id.in_detail1);
		TextView storesTitle = (TextView) detailStores.findViewById(R.id.title);
		storesTitle.setText("店铺名称");
		TextView storesName = (TextView) detailStores
				.findViewById(R.id.itemCount);
		storesName.setText(contListInfo.getContent_name());
		// 店铺名称一行隐藏
		detailStores.setVisibility(View.GONE);

		// 赠送项目
		View detailContent = findViewById(R.id.in_detail2);
		TextView contentTitle = (TextView) detailContent
				.findViewById(R.id.title);
		contentTitle.setText("赠送项目");
		TextView contentName = (TextView) detailContent
				.findViewById(R.id.itemCount);
		contentName.setText(contListInfo.getContent_name());

		// 赠送数量
		View detailNum = findViewById(R.id.in_detail3);
		TextView NumTitle = (TextView) detailNum.findViewById(R.id.title);
		NumTitle.setText("赠送数量");
		TextView Num = (TextView) detailNum.findViewById(R.id.itemCount);
		Num.setText("" + contListInfo.getTxn_cnt());
		View numChevron = detailNum.findViewById(R.id.chevron);
		numChevron.setVisibility(View.GONE);

		// 赠送单号
		View detailOrder = findViewById(R.id.in_detail4);
		TextView OrderTitle = (TextView) detailOrder.findViewById(R.id.title);
		OrderTitle.setText("赠送单号");
		TextView OrderCode = (TextView) detailOrder.findViewById(R.id.itemCount);
		OrderCode.setText(contListInfo.getContent_id());
		View orderChevron = detailOrder.findViewById(R.id.chevron);
		orderChevron.setVisibility(View.GONE);

		// 赠送时间
		View detailTime = findViewById(R.id.in_detail5);
		TextView timeTitle = (TextView) detailTime.findViewById(R.id.title);
		timeTitle.setText("赠送时间");
		TextView time = (TextView) detailTime.findViewById(R.id.itemCount);
		time.setText(Tools.getLocalShowDateAndHM(ordersInfo.getCert_time()));
		View timeChevron = detailTime.findViewById(R.id.chevron);
		timeChevron.setVisibility(View.GONE);

		String status = ordersInfo.getStatus();
		allBt = findViewById(R.id.layout_btall);

		tvStatus = (TextView) findViewById(R.id.tv_status);
		// Status "01" is pending: for a received gift the accept and reject buttons stay visible,
		// while the sender sees a waiting note.
		if ("01".equals(status)) {
			if (!isToMe) {
				allBt.setVisibility(View.GONE);
				tvStatus.setVisibility(View.VISIBLE);
				// 图片
				tvStatus.setCompoundDrawables(null, null, null, null);
				tvStatus.setText("请等待对方接受...");
			}
		} else if ("02".equals(status)) {
			allBt.setVisibility(View.GONE);
			tvStatus.setVisibility(View.VISIBLE);
			tvStatus.setText("已拒绝接受赠送");
			// Drawables set through setCompoundDrawables need explicit bounds, so they are sized
			// to the drawable's minimum size first.
			Drawable drawable = getResources().getDrawable(imageStatus[1]);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvStatus.setCompoundDrawables(drawable, null, null, null);
			tvStatus.setTextColor(getResources().getColor(
					R.color.price_org_color));
		} else if ("03".equals(status)) {
			allBt.setVisibility(View.GONE);
			tvStatus.setVisibility(View.VISIBLE);
			tvStatus.setText("已接受赠送");
			tvStatus.setTextColor(getResources().getColor(R.color.price_color));

		}

		Button btNo = (Button) findViewById(R.id.bt_no);
		Button btOk = (Button) findViewById(R.id.bt_ok);

		btNo.setOnClickListener(this);
		btOk.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.get_detail, menu);
		// Returning false keeps the inflated menu from being displayed.
		return false;
	}

	/**
	 * 网络请求
	 * 
	 * @param confirm
	 *            1接收 2拒绝
	 */
	private void getNetWork(int confirm, OrdersInfo ordersInfo) {
		// The dialog stays up until handler cancels it on either a success or a failure reply.
		progressDialog.show();
		ProtocolConfirm protocolConfirm = new ProtocolConfirm()
				.setDelegate(this);

		// 请求头部数据
		protocolConfirm.setMAC(Tools.getMac("")); // 客户端mac

		protocolConfirm.setMarked(Tools.getMarked(Tools.getInstance()
				.getUserId()));

		JSONObject json = Tools.getJson(this);
		try {
			// 请求主体数据
			json.put("messageid", "102004");
			json.put("user_id", Tools.getInstance().getUserId());
			json.put("cert_no", ordersInfo.getCert_no());
			// confirm is 1 for accept or 2 for reject; a JSONException is only printed, and the
			// request is still sent.
			json.put("confirm", confirm);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		protocolConfirm.setJsonToStr(json.toString());
		HttpsNetWork netWork = new HttpsNetWork();
		netWork.send(protocolConfirm, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			setResult(result_OK);
			finish();
			break;
		case R.id.bt_no:
			// isOK is set after the send call, which still precedes the reply: handler only runs
			// once this click handling has returned.
			getNetWork(2, ordersInfo);
			isOK = false;
			// Marks the order as handled, so back now returns 1 even if the request fails.
			result_OK = 1;
			break;

		case R.id.bt_ok:
			getNetWork(1, ordersInfo);
			isOK = true;
			result_OK = 1;
			break;

		default:
			break;
		}
	}

	@Override
	public void getProtocolConfirmSuccess() {
		// Message 0 means success; the UI work is left to handler, not done in the callback.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolConfirmFailed(String errorMessage) {
		// Stored first so handler's case 1 can show it in a toast.
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				// Hides both buttons, so a second confirm cannot be sent for this order.
				allBt.setVisibility(View.GONE);

				tvStatus.setVisibility(View.VISIBLE);

				// Example: tapping bt_ok set isOK to true, so a success shows "已接受赠送" in
				// price_color, matching status "03".
				if (isOK) {
					tvStatus.setText("已接受赠送");
					tvStatus.setTextColor(getResources().getColor(
							R.color.price_color));
				} else {
					tvStatus.setText("已拒绝接受赠送");
					Drawable drawable = getResources().getDrawable(
							imageStatus[1]);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tvStatus.setCompoundDrawables(drawable, null, null, null);
					tvStatus.setTextColor(getResources().getColor(
							R.color.price_org_color));

				}

				break;

			case 1:
				progressDialog.cancel();

				MyToast.ShowToast(GetDetailActivity.this, errorMessage);
				break;

			default:
				break;
			}

		}

	};

}
