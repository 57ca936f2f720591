/*
 * Shows a pull-to-refresh list of orders fetched from the server and opens OrdersInfoActivity for
 * a tapped order. The first load runs only on a resume where the static isResume flag is true and
 * no load has run yet; after that only pull-to-refresh reloads. getNetWork builds a JSON query and
 * sends it through HttpsNetWork. The ProtocolOrders delegate callbacks store the result or error
 * in fields and post a message to the handler, which then updates the dialog, list and toast on
 * the thread that created the fragment.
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
import android.widget.ListView;
import android.widget.Toast;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.activity.OrdersInfoActivity;
import com.example.model.OrdersInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolOrders;
import com.example.view.CustomListView;
import com.example.view.ListViewSwipeGesture;
import com.example.view.MyProgressDialog;
import com.example.view.OrdersAdapter;
import com.example.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersPaid extends Fragment implements AdapterView.OnItemClickListener,CustomListView.OnRefreshListener, ProtocolOrders.ProtocolOrdersDelegate, XListView.IXListViewListener {
	private XListView listView;
	private OrdersAdapter adapter;
	private MyProgressDialog progressDialog;
	/**
	 * Replaced by each successful response and null until the first one; onItemClick indexes it
	 * with an offset of one.
	 */
	private ArrayList<OrdersInfo> ordersInfos;
	/**
	 * Holds the failure text from getProtocolOrdersFailed until the handler's case 1 shows it.
	 */
	private String errorsMessage="";
	/**
	 * Cleared after the first load in onResume so later resumes do not fetch again.
	 */
	private boolean isFirst = true;
	/**
	 * Static, so one value is shared by every instance; other code must set it true before
	 * onResume will start the first load, and nothing here resets it.
	 */
	public static boolean isResume = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_orders, null);
		findView(inflate);
		return inflate;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both conditions are needed: while isResume is false no dialog is shown and nothing
		// loads, so the list stays empty until a pull-to-refresh.
		if(isFirst&&isResume){
			progressDialog.show();
			getNetWork();
			isFirst = false;
		}
	}

	public void findView(View inflate) {
		// The dialog is created here but shown only by onResume, so pull-to-refresh loads run
		// without it.
		progressDialog = MyProgressDialog.createDialog(getActivity());
		listView = (XListView) inflate.findViewById(R.id.customListView1);
		listView.setOnItemClickListener(this);
		adapter = new OrdersAdapter(getActivity());
		listView.setAdapter(adapter);
		// Pull-to-refresh reaches onRefresh through the XListView listener set on the next line.
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
	}

	private void getNetWork() {
		// A new ProtocolOrders is built for each request, and its delegate is this fragment, so
		// the response comes back to getProtocolOrdersSuccess or getProtocolOrdersFailed.
		ProtocolOrders protocolOrders = new ProtocolOrders()
				.setDelegate(OrdersPaid.this);
		protocolOrders.setMAC(Tools.getMac(""));
		protocolOrders
				.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
		JSONObject toObject = Tools.getJson(getActivity());
		// The query matches the other order fragments except for its filter values; here
		// cert_status is "12", and changing these fields changes which orders the server returns.
		try {
			toObject.put("messageid", "102003");
			toObject.put("user_id", Tools.getInstance().getUserId());
			toObject.put("query_flag", 0);
			toObject.put("cert_status", "12");
			toObject.put("cert_type", "1002");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolOrders.setJsonToStr(toObject.toString());
		HttpsNetWork httpsNetWork = new HttpsNetWork();
		httpsNetWork.send(protocolOrders, 1);
	}
	
	/**
	 * Swipe gesture callbacks; each one only shows a toast or refreshes the adapter and changes no
	 * data.
	 */
	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

		@Override
		public void OnClickListView(int position) {
		}
		@Override
		public void LoadDataForScroll(int count) {

		}

		@Override
		public void onDismiss(ListView listView, int[] reverseSortedPositions) {
			Toast.makeText(getActivity(), "Delete", Toast.LENGTH_SHORT).show();
			for (int position : reverseSortedPositions) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
			public void HalfSwipeListView(int position) {
				Toast.makeText(getActivity(), "Action_1", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void FullSwipeListView(int position) {
				Toast.makeText(getActivity(), "Action_2", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onItemLongClick(int position) {
				Toast.makeText(getActivity(), "long click", Toast.LENGTH_SHORT).show();
			}
	};

	// 点击订单
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is not treated as an order and the other rows are offset by one, so tapping
		// position 3 passes ordersInfos.get(2).
		if (position != 0) {
			Intent intent = new Intent(getActivity(), OrdersInfoActivity.class);
			// The order goes into the intent as an extra, so OrdersInfo must be Serializable or
			// Parcelable.
			intent.putExtra("ordersInfos", ordersInfos.get(position - 1));
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		getNetWork();
	}

	@Override
	public void onLoadMore(){
		
	}


	@Override
	public void getProtocolOrdersSuccess(ArrayList<OrdersInfo> array) {
		// The list is stored before the message is posted, so the handler reads the new data when
		// message 0 arrives.
		this.ordersInfos = array;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolOrdersFailed(String errorsMessage) {
		this.errorsMessage = errorsMessage;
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
				// A null result leaves the previous list on screen.
				if (ordersInfos != null) {
					adapter.setList(ordersInfos);
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				progressDialog.cancel();
				listView.stopRefresh();
				MyToast.ShowToast(getActivity(), errorsMessage);
				break;
			}
		}
	};



}
