/*
 * Fetches the orders this user started and shows them in a pull-to-refresh list, opening a detail
 * screen when a row is tapped. getNetWork builds a JSON request and sends it through HttpsNetWork
 * with this fragment as delegate. The success or failure callback stores its result in a field and
 * posts message 0 or 1 to the Handler, which stops the refresh, closes the dialog and then fills
 * the adapter or shows a toast. The first load waits for a resume on which the static isResume is
 * true; after that only pull-to-refresh loads again.
 */
package com.example.fragment;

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
 * 这个fragment展示我发起的订单
 */

public class MeToOther extends Fragment implements ProtocolOrders.ProtocolOrdersDelegate,AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private XListView listView;
	private MyProgressDialog progressDialog;
	private GetToMeAdapter adapter;
	private String errorMessage;
	/**
	 * Shared by every instance of this class; onResume loads only once something has set it true.
	 */
	public static boolean isResume=false;
	/**
	 * Cleared after the first load so later resumes do not fetch again.
	 */
	private boolean isFirst=true;
	private ArrayList<OrdersInfo> arrayList;
	/**
	 * Message 0 means arrayList holds a new result and 1 means errorMessage holds a failure text;
	 * both first end the refresh spinner and close the dialog.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				listView.stopRefresh();
				if (arrayList!=null) {
					adapter.setList(arrayList);
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				progressDialog.cancel();
				listView.stopRefresh();
				MyToast.ShowToast(getActivity(), errorMessage);
				break;
			default:
				break;
			}
		};
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_get, null);
		findView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isFirst&&isResume) {
			progressDialog.show();
			getNetWork();
			isFirst=false;
		}
	}
	
	/**
	 * Runs from onCreateView, so the dialog and list exist before onResume can show or fill them.
	 */
	private void findView(View view) {
		progressDialog=MyProgressDialog.createDialog(getActivity());
		listView=(XListView) view.findViewById(R.id.customListView1);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter=new GetToMeAdapter(getActivity(),true);
		listView.setAdapter(adapter);
	}
	
	private void getNetWork(){
		ProtocolOrders orders=new ProtocolOrders().setDelegate(this);
		orders.setMAC(Tools.getMac(""));
		orders.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
		JSONObject jsonObject=Tools.getJson(getActivity());
		try {
			jsonObject.put("messageid", "102003");
			jsonObject.put("user_id", Tools.getInstance().getUserId());
			jsonObject.put("query_flag", 0);
			jsonObject.put("cert_status", "99");
			jsonObject.put("cert_type", "1003");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		orders.setJsonToStr(jsonObject.toString());
		HttpsNetWork netWork=new HttpsNetWork();
		netWork.send(orders, 1);
	}
	
	@Override
	public void getProtocolOrdersSuccess(ArrayList<OrdersInfo> infos) {
		// Sorted by OrdersInfo's own ordering, so the row order does not depend on the order of
		// the reply.
		Collections.sort(infos);
		// The field is set before the message is posted so the handler reads this list.
		arrayList=infos;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolOrdersFailed(String message) {
		errorMessage=message;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void deptSessionException(String errorMessage) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not an order row; a tap at position p reads index p-1, so position 1 opens
		// the first order.
		if (position!=0) {
			OrdersInfo info=arrayList.get(position-1);
			Intent intent=new Intent(getActivity(),GetDetailActivity.class);
			intent.putExtra("ordersInfo", info);
			intent.putExtra("isToMe", false);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Refresh reuses the same request; no dialog is shown, only the pull spinner, which the
		// handler stops.
		getNetWork();
	}

	@Override
	public void onLoadMore() {
		
	}

}
