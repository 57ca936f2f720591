/*
 * Loads orders with query_flag 1, cert_status "99" and cert_type "1003", sorts them, and shows
 * them in a pull-to-refresh list backed by GetToMeAdapter. getNetWork sends the request, and the
 * delegate callbacks store the sorted list or the error and post to the handler, which updates the
 * adapter or shows a toast. The list reloads on pull-to-refresh, when the adapter calls statusNow,
 * and when GetDetailActivity returns result code 1 for a tapped row.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.activity.GetDetailActivity;
import com.example.model.OrdersInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolOrders;
import com.example.view.GetToMeAdapter;
import com.example.view.MyProgressDialog;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	别人赠送给我的
 */
public class OtherToMe extends Fragment implements
		ProtocolOrders.ProtocolOrdersDelegate, AdapterView.OnItemClickListener ,XListView.IXListViewListener,com.example.view.GetToMeAdapter.Status{

	private MyProgressDialog progressDialog;
	private XListView listView;
	private GetToMeAdapter adapter;
	private ArrayList<OrdersInfo> arrayList;
	private String errorMessage = "";
	/**
	 * A local constant equal to 1, which differs from Activity.RESULT_OK (-1); GetDetailActivity
	 * has to return 1 for onActivityResult to reload.
	 */
	private static final int RESULT_OK = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_get, null);
		findView(inflate);
		getNetWork();
		return inflate;
	}

	private void findView(View v) {
		progressDialog = MyProgressDialog.createDialog(getActivity());
		// Shown before the first request; the handler cancels it on both success and failure.
		progressDialog.show();
		listView = (XListView) v.findViewById(R.id.customListView1);
		adapter = new GetToMeAdapter(getActivity(), false);
		// Registers this fragment so the adapter can call statusNow, which sends the query again.
		adapter.getStatus(OtherToMe.this);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * 获取别人赠送给我的订单
	 */
	private void getNetWork() {
		ProtocolOrders protocolOrders = new ProtocolOrders()
				.setDelegate(OtherToMe.this);
		protocolOrders.setMAC(Tools.getMac(""));
		protocolOrders
				.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
		JSONObject toObject = Tools.getJson(getActivity());
		try {
			toObject.put("messageid", "102003");
			toObject.put("user_id", Tools.getInstance().getUserId());
			// These filter values differ from the order fragments, so the server returns a
			// different set of orders.
			toObject.put("query_flag", 1);
			toObject.put("cert_status", "99");
			toObject.put("cert_type", "1003");
		} catch (JSONException e) {
			// A JSON error is only logged, and the request is still sent.
			e.printStackTrace();
		}
		protocolOrders.setJsonToStr(toObject.toString());
		HttpsNetWork httpsNetWork = new HttpsNetWork();
		httpsNetWork.send(protocolOrders, 1);
	}

	@Override
	public void getProtocolOrdersSuccess(ArrayList<OrdersInfo> array) {
		// Sorted in place before storing, so OrdersInfo must be Comparable; the list the caller
		// passed is reordered.
		Collections.sort(array);
		this.arrayList = array;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolOrdersFailed(String errorsMessage) {
		this.errorMessage = errorsMessage;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void deptSessionException(String result) {
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				listView.stopRefresh();
				// A null list leaves the current rows on screen.
				if (arrayList != null) {
					adapter.setList(arrayList);
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				progressDialog.cancel();
				listView.stopRefresh();
				MyToast.ShowToast(getActivity(), errorMessage);
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is not an order, so position 1 maps to arrayList.get(0).
		if (position != 0) {
			OrdersInfo ordersInfo = arrayList.get(position-1);
			Intent intent = new Intent(getActivity(),
					GetDetailActivity.class);
			intent.putExtra("ordersInfo", ordersInfo);
			// The request code 0 is ignored when the activity returns; onActivityResult checks
			// only the result code.
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onRefresh() {
		getNetWork();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void statusNow() {
		getNetWork();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than 1, including 0 and Activity.RESULT_OK, leaves the list
		// unchanged.
		switch (resultCode) {
		case RESULT_OK:
			getNetWork();
			break;
		default:
			break;
		}
	}

}
