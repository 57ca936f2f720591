/*
 * Shows the stores for a content id passed in the launching intent as "content_id". onCreate sets
 * up the views first and then sends one request through ProtocolStores and HttpsNetWork, with this
 * activity as the delegate. The delegate callbacks save the list or the error text in fields and
 * post a message to the handler. The handler dismisses the progress dialog and either fills the
 * XListView through a StoresAdapter or shows a toast. Tapping a row opens StoreMapActivity with
 * that store.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.Tools;
import com.example.model.AllStoresInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolStores;
import com.example.view.MyProgressDialog;
import com.example.view.StoresAdapter;
import com.example.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适用门店界面
 * 
 */
public class StoresActivity extends Activity implements ProtocolStores.ProtocolStoresDelegate, View.OnClickListener,AdapterView.OnItemClickListener{
	private XListView listView;
	private ArrayList<AllStoresInfo> arrayList;
	private String errorMessage;
	private MyProgressDialog progressDialog;
	/**
	 * The network callbacks only store their data and post a message id, and this handler does the
	 * UI work. Message 0 means arrayList was just set, and message 1 means errorMessage was just
	 * set. The handler is built with the activity, so it runs on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				//适配器添加数据
				if(arrayList!=null){
					StoresAdapter adapter = new StoresAdapter(StoresActivity.this);
					adapter.setLise(arrayList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				//网络有问题调用
				progressDialog.cancel();
				Toast.makeText(StoresActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				break;
		}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stores);
		// 查找控件
		findView();
		//网络请求
		getNetWork();
	}
	
	/**
	 * The progress dialog must be created here, because onCreate calls findView before getNetWork
	 * shows the dialog.
	 */
	private void findView() {
		//Dialog
		progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中...");
		//标题栏
		View findViewById = findViewById(R.id.in_storesbar);
		TextView title = (TextView) findViewById.findViewById(R.id.tv_title);
		title.setText("适用门店");
		//返回
		TextView back = (TextView) findViewById.findViewById(R.id.tv_back);
		//listview
		listView = (XListView) findViewById(R.id.customListView1);
		// Pull-to-refresh is off, so the list is loaded only once, from onCreate.
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(this);
		//设置监听事件
		back.setOnClickListener(this);
	}
	/**
	 * 
	 * 查看适用门店请求
	 * 
	 */
	private void getNetWork() {
		//提交请求提示
		progressDialog.show();
		//得到卡id
		Intent intent = getIntent();
		//查看门店协议
		ProtocolStores protocolStores = new ProtocolStores();
		//设置回调
		protocolStores.setDelegate(this);
		//设置机器信息，请求唯一标示
		protocolStores.setMAC(Tools.getMac(""));
		protocolStores.setMarked(Tools.getMarked(""));
		// Tools.getJson supplies the base request object, and the message id and the intent's
		// content_id are added to it.
		JSONObject json=Tools.getJson(this);
		try {
			json.put("messageid", "108026");
			json.put("content_id", intent.getStringExtra("content_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolStores.setJsonToStr(json.toString());
		//HTTP客户端
		HttpsNetWork httpNetWork=new HttpsNetWork();
		// The reply comes back later through getProductStoresSuccess or getProductStoresFailed.
		httpNetWork.send(protocolStores, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.stores, menu);
		// Returning false means the inflated options menu is not displayed.
		return false;
	}
	/**
	 * 查看门店请求成功回调
	 * @param arrayList
	 */
	@Override
	public void getProductStoresSuccess(ArrayList<AllStoresInfo> arrayList) {
		// The list is stored before the message is posted, so the handler reads the new list when
		// it handles message 0.
		this.arrayList=arrayList;
		handler.sendEmptyMessage(0);
	}
	/**
	 * 请求失败回调
	 */
	@Override
	public void getProductStoresFailed(String errorMessage) {
		this.errorMessage=errorMessage;
		handler.sendEmptyMessage(1);
	}
	/**
	 * Session过期
	 */
	@Override
	public void deptSessionException(String errorMessage) {
		
	}
	/**
	 * 
	 *监听事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
		}
	}
	/**
	 * 点击listView 子控件实现跳转页面，并传值
	 * @param parent
	 * @param v
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		//去掉title
		if(position!=0){
			// Position 0 is the list's title row, so row n maps to arrayList index n-1. For
			// example, tapping position 3 opens arrayList.get(2).
			AllStoresInfo allStoresInfo = arrayList.get(position-1);
			Intent intent = new Intent(this,StoreMapActivity.class);
			intent.putExtra("allStoresInfo", allStoresInfo);
			startActivity(intent);
		}
	}

}
