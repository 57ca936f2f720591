/*
 * Lists the user's membership cards with pull-to-refresh and opens a detail screen for a tapped
 * card. getNetWork sends a ProtocolMyCard request via HttpsNetWork on create and on every refresh.
 * The delegate callbacks keep the card list or the error text in fields and post message 0 or 1 to
 * handler. The handler ends the refresh, cancels the progress dialog, and either updates the
 * adapter or shows a toast. The screen title comes from the starting intent's "title_name" extra.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.model.MyCardInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolMyCard;
import com.example.protocols.ProtocolMyCard.ProtocolMyCardDelegate;
import com.example.view.CustomListView;
import com.example.view.CustomListView.OnRefreshListener;
import com.example.view.MyProgressDialog;
import com.example.view.VipCardAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyVipActivity extends Activity implements OnClickListener, OnItemClickListener, ProtocolMyCardDelegate, OnRefreshListener {

	private CustomListView listView;
	private VipCardAdapter adapter;
	private MyProgressDialog progressDialog;
	/**
	 * Null until the first successful response; onItemClick and the success branch of handler both
	 * check for null before using it.
	 */
	private ArrayList<MyCardInfo> list;
	private String errorMessgae;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_vip);

		findView();
		getNetWork();
	}

	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中...");

		String titleName = getIntent().getStringExtra("title_name");

		View layout = findViewById(R.id.in_titlebar);
		TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
		tvTitle.setText(titleName);
		TextView tvBack = (TextView) layout.findViewById(R.id.tv_back);
		listView = (CustomListView) findViewById(R.id.customListView1);

		tvBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setCanRefresh(true);
		listView.setOnRefreshListener(this);
		adapter = new VipCardAdapter(this);
		listView.setAdapter(adapter);
	}

	private void getNetWork() {
		progressDialog.show();
		ProtocolMyCard myVipCard = new ProtocolMyCard();
		myVipCard.setDelegate(this);
		JSONObject json = Tools.getJson(this);
		try {
			json.put("messageid", "118029");
			json.put("user_id", Tools.getInstance().getUserId());
			json.put("content_type", "N002");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		myVipCard.setJsonToStr(json.toString());
		myVipCard.setMAC(Tools.getMac(""));
		myVipCard.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
		// The JSON body, MAC and marked value are all set on the protocol before it is handed to
		// send; the marked value is derived from the current user id.
		new HttpsNetWork().send(myVipCard, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_vip, menu);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 opens nothing, and other positions map to list index position - 1. For
		// example, tapping position 3 opens list element 2.
		if (position != 0) {
			if (list != null) {
				MyCardInfo myCardInfo = list.get(position - 1);
				Intent intent = new Intent(this, VipCardInfoActivity.class);
				// The selected MyCardInfo travels under the "myCardInfo" key for
				// VipCardInfoActivity to read.
				intent.putExtra("myCardInfo", myCardInfo);
				startActivity(intent);
			}
		}
	}

	@Override
	public void getProductMyCardSuccess(ArrayList<MyCardInfo> list, int total, int downloads) {
		this.list = list;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProductMyCardFailed(String errorMessage) {
		errorMessgae = errorMessage;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void deptSessionException(String errorMessage) {

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				progressDialog.cancel();
				// A null list leaves the adapter showing its previous cards, although the refresh
				// indicator and dialog are still cleared above.
				if (list != null) {
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				break;

			case 1:
				progressDialog.cancel();
				listView.onRefreshComplete();
				MyToast.ShowToast(MyVipActivity.this, errorMessgae);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		// Reloads the whole list and shows the progress dialog again.
		getNetWork();
	}
}
