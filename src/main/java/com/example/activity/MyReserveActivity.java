/*
 * Shows the signed-in user's reservation records in a pull-to-refresh list. getNetWork builds a
 * ProtocolReserve request and sends it through HttpsNetWork, both on create and on each pull. The
 * protocol reports back through the delegate methods. Those methods store the result in the infos
 * or errorMessage field and post message 0 or 1 to handler. The handler then closes the progress
 * dialog, ends the refresh animation, and either fills the adapter or shows a toast.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.model.ReserveInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolReserve;
import com.example.protocols.ProtocolReserve.ProtocolReserveDelegate;
import com.example.view.MyProgressDialog;
import com.example.view.ReserveAdapter;
import com.example.view.XListView;
import com.example.view.XListView.IXListViewListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyReserveActivity extends Activity implements OnClickListener, ProtocolReserveDelegate, IXListViewListener {
	private XListView listView;
	/**
	 * Replaced wholesale by each successful response, and read by handler when message 0 arrives.
	 */
	private ArrayList<ReserveInfo> infos = new ArrayList<ReserveInfo>();
	private ReserveAdapter adapter;
	private MyProgressDialog progressDialog;
	/**
	 * Set by the failure callback just before message 1 is posted, so the toast shows the latest
	 * error text.
	 */
	private String errorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myreserve);

		findView();
		getNetWork();
	}

	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中...");

		View titleBar = this.findViewById(R.id.in_reservebar);
		View btBack = titleBar.findViewById(R.id.tv_back);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
		tvTitle.setText("预约记录");
		listView = (XListView) findViewById(R.id.customListView1);
		listView.setPullRefreshEnable(true);
		// Pull gestures call back onRefresh, which sends the same request again.
		listView.setXListViewListener(this);
		adapter = new ReserveAdapter(this);
		listView.setAdapter(adapter);
		btBack.setOnClickListener(this);
	}

	private void getNetWork() {
		// Shown on every request, including refreshes; both handler branches cancel it.
		progressDialog.show();
		ProtocolReserve reserve = new ProtocolReserve().setDelegate(this);
		reserve.setMAC(Tools.getMac(""));
		reserve.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
		JSONObject json = Tools.getJson(this);
		try {
			json.put("messageid", "108024");
			json.put("user_id", Tools.getInstance().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reserve.setJsonToStr(json.toString());
		HttpsNetWork netWork = new HttpsNetWork();
		netWork.send(reserve, 1);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reserve, menu);
		// Returning false keeps the inflated menu from being displayed.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void getProtocolReserveSuccess(ArrayList<ReserveInfo> infos) {
		this.infos = infos;
		// The callback only hands off here; the adapter and views are updated inside handler.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolReserveFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void deptSessionException(String errorMessage) {

	}

	/**
	 * Bound to the thread that creates the activity, so the view updates in handleMessage run
	 * there; what 0 means success and 1 means failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				listView.stopRefresh();
				adapter.setList(infos);
				adapter.notifyDataSetChanged();
				break;

			case 1:
				listView.stopRefresh();
				progressDialog.cancel();
				MyToast.ShowToast(MyReserveActivity.this, errorMessage);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		getNetWork();
	}

	@Override
	public void onLoadMore() {

	}
}
