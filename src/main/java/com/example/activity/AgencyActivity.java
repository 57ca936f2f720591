/*
 * Shows a list of agencies, loaded from the network when the screen opens and again on each
 * pull-to-refresh. ProtocolAgency reports back through the delegate callbacks, which store the
 * result or error in a field and post a message to `handler`; the list and dialog are then updated
 * on the main thread. Taps on coupon rows come back from AgencyAdapter and open
 * CouponItemActivity. Pressing back twice within three seconds closes every activity held by
 * Tools.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.model.AgencyInfo;
import com.example.model.CouponInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolAgency;
import com.example.view.AgencyAdapter;
import com.example.view.CustomListView;
import com.example.view.MyProgressDialog;
import com.example.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, the search box, list refresh, protocol results and adapter
 * row taps.
 */
public class AgencyActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener,CustomListView.OnRefreshListener
,ProtocolAgency.ProtocolAgencyDelegate,XListView.IXListViewListener,AgencyAdapter.setIncontent{
	private XListView listView;
	private AgencyAdapter adapter;
	private MyProgressDialog progressDialog;
	/**
	 * Written by getProtocolAgencySuccess and read by handler message 0; stays null until the
	 * first successful load.
	 */
	private ArrayList<AgencyInfo> agencyInfos;
	/**
	 * mHandler is used only to reset isBack after a delay; isBack counts back presses inside that
	 * window.
	 */
	private Handler mHandler = new Handler();private int isBack;
	private InputMethodManager manager;
	/**
	 * Set by the failure callback just before message 1 is sent, so the toast shows this text.
	 */
	private String errorMessgae;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency);
		manager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		findView();
		// Must follow findView, because the handler's result handling touches listView,
		// progressDialog and adapter, which are created there.
		getNetWork();
	}

	/**
	 * Created in a field initializer while the activity is constructed, so it is bound to the main
	 * looper and its UI work runs on the UI thread.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success: stops the pull indicator and closes the dialog; a null list leaves the
			// adapter's previous rows in place.
			case 0:
				listView.stopRefresh();
				progressDialog.cancel();
				if(agencyInfos!=null)
				{
					adapter.setList(agencyInfos);
					adapter.notifyDataSetChanged();
				}
				break;
			// Failure: shows the stored error and clears the same indicators as on success.
			case 1:
				Toast.makeText(AgencyActivity.this, errorMessgae, Toast.LENGTH_SHORT).show();
				progressDialog.cancel();
				listView.stopRefresh();
				break;
			}
		}
	};

	private void findView() {
		// The dialog is shown only here at startup; a later refresh cancels it again, which has no
		// visible effect.
		progressDialog=MyProgressDialog.createDialog(this);
		progressDialog.show();

		ImageView btLocate = (ImageView)findViewById(R.id.bt_locate);
		ImageView btStores=(ImageView)findViewById(R.id.image_all_stores);
		EditText etSearch=(EditText)findViewById(R.id.et_search);
		listView=(XListView)findViewById(R.id.customListView1);
		// Pulling the list calls onRefresh, which reissues the same request.
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		adapter=new AgencyAdapter(this);
		// The adapter calls back setContent1/2/3 when a row is tapped.
		adapter.setOnListener(this);
		listView.setAdapter(adapter);

		btLocate.setOnClickListener(this);
		btStores.setOnClickListener(this);
		etSearch.setOnEditorActionListener(this);
	}

	private void getNetWork() {
		// setDelegate returns the protocol itself, so the results reach getProtocolAgencySuccess
		// or getProtocolAgencyFailed.
		ProtocolAgency agency=new ProtocolAgency().setDelegate(this);
		agency.setMAC(Tools.getMac(""));
		agency.setMarked(Tools.getMarked(""));

		// Starts from the shared request body built by Tools and adds the message id; if the put
		// fails, the error is only logged and the request is still sent.
		JSONObject json=Tools.getJson(this);
		try {
			json.put("messageid", "118080");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		agency.setJsonToStr(json.toString());
		HttpsNetWork net=new HttpsNetWork();
		net.send(agency, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_locate:
			Intent intent=new Intent(this,MapActivity.class);
			startActivity(intent);
			break;
		case R.id.image_all_stores:
			intent=new Intent(this, ShoppingActivity.class);
			startActivity(intent);
			break;
		}
	}

	//点击edittext之外的地方，关闭输入法键盘
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Acts only on ACTION_DOWN, and only when a focused view with a window token exists, so
		// hideSoftInputFromWindow always gets a token.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			}
		}
		return super.onTouchEvent(ev);
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// The search action only hides the keyboard; returning false leaves the event to the
		// default handling, and the search text is not read here.
		if (actionId==EditorInfo.IME_ACTION_SEARCH) {
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}
		return false;
	}

	@Override
	public void onRefresh() {
		getNetWork();
	}

	@Override
	public void getProtocolAgencySuccess(ArrayList<AgencyInfo> agencyInfos) {
		this.agencyInfos=agencyInfos;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolAgencyFailed(String errorMessage) {
		this.errorMessgae=errorMessage;
		handler.sendEmptyMessage(1);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// First back press: isBack becomes 1, a toast shows, a reset to 0 is scheduled after 3000
		// ms, and the event is consumed. A second press before the reset makes isBack 2, which
		// clears the activity list and passes the key on to the default back handling.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			isBack++;
			if(isBack==1)
			{
				MyToast.ShowToast(AgencyActivity.this, "再按一次back退出");
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						isBack=0;		
					}
				}, 3000);
				return true;
			}
			Tools.getInstance().romoveAllActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void setContent1(CouponInfo agencyContent) {
		Intent intent=new Intent(this,CouponItemActivity.class);
		intent.putExtra("couponInfo", agencyContent);
		startActivity(intent);
	}

	@Override
	public void setContent2(CouponInfo agencyContent) {
		
	}

	@Override
	public void setContent3(CouponInfo agencyContent, int tag) {
		Intent intent=new Intent(this,CouponItemActivity.class);
		intent.putExtra("couponInfo", agencyContent);
		startActivity(intent);
	}


}
