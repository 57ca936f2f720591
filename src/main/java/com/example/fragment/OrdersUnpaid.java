/*
 * Loads orders as soon as its view is created, shows them in a pull-to-refresh list, and opens
 * PaymentActivity for a tapped order with its certificate number, entry count, computed total and
 * content name. It uses the same request path as OrdersPaid but with cert_status "01" and no
 * resume flag. onCreateView shows the dialog and sends the query. The ProtocolOrders delegate
 * callbacks store the list or error and post to the handler, which fills the adapter or shows a
 * toast.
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
import com.example.activity.PaymentActivity;
import com.example.model.ContListInfo;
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

public class OrdersUnpaid extends Fragment implements AdapterView.OnItemClickListener, CustomListView.OnRefreshListener, ProtocolOrders.ProtocolOrdersDelegate, XListView.IXListViewListener {
		private XListView listView;
		private OrdersAdapter adapter;
		private MyProgressDialog progressDialog;
		private ArrayList<OrdersInfo> ordersInfos;
		private String errorsMessage="";
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View inflate = inflater.inflate(R.layout.fragment_orders, null);
			findView(inflate);
			// Runs on every view creation, so each time this fragment rebuilds its view a new
			// request is sent.
			getNetWork();
			return inflate;
		}

		public void findView(View inflate){
			progressDialog = MyProgressDialog.createDialog(getActivity());
			// Shown before the request so it covers the first load; the handler cancels it on both
			// success and failure.
			progressDialog.show();
			listView = (XListView) inflate.findViewById(R.id.customListView1);
			listView.setOnItemClickListener(this);
			adapter = new OrdersAdapter(getActivity());
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(this);
			listView.setAdapter(adapter);
		}
		
		private void getNetWork() {
			// The delegate is this fragment, so the result comes back through
			// getProtocolOrdersSuccess or getProtocolOrdersFailed.
			ProtocolOrders protocolOrders = new ProtocolOrders().setDelegate(OrdersUnpaid.this);
			protocolOrders.setMAC(Tools.getMac(""));
			protocolOrders.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
			JSONObject toObject = Tools.getJson(getActivity());
			try {
				// Same query as OrdersPaid except cert_status "01", which picks a different set of
				// orders.
				toObject.put("messageid", "102003");
				toObject.put("user_id",Tools.getInstance().getUserId());
				toObject.put("query_flag", 0);
				toObject.put("cert_status", "01");
				toObject.put("cert_type", "1002");
			} catch (JSONException e) {
				// A JSON error is only logged, and the request is still sent.
				e.printStackTrace();
			}
			protocolOrders.setJsonToStr(toObject.toString());
			HttpsNetWork httpsNetWork = new HttpsNetWork();
			httpsNetWork.send(protocolOrders, 1);
		}
		
		/**
		 * Swipe gesture callbacks; here OnClickListView repeats the payment launch that
		 * onItemClick performs.
		 */
		ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

			@Override
			public void onDismiss(ListView listView, int[] reverseSortedPositions) {
				Toast.makeText(getActivity(), "Delete", Toast.LENGTH_SHORT).show();
				for (int position : reverseSortedPositions) {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void LoadDataForScroll(int count) {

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
			public void OnClickListView(int position) {
				// Row 0 is skipped and the other rows are offset by one, as in onItemClick.
				if (position != 0) {
					OrdersInfo ordersInfo = ordersInfos.get(position-1);
					// get(0) requires each order to have at least one content entry, and that
					// entry supplies both the price and the name.
					ContListInfo contListInfo = ordersInfo.getContListInfos().get(0);
					Intent intent = new Intent(getActivity(), PaymentActivity.class);
					intent.putExtra("certNo", ordersInfos.get(position-1).getCert_no());
					intent.putExtra("num",
							 String.valueOf(ordersInfos.get(position-1).getContListInfos().size()));
					// The total is the entry count times the first entry's txn_amt, so every entry
					// is priced as the first one.
					int txn_amt = contListInfo.getTxn_amt();
					intent.putExtra("total", "￥"+Tools.getAmount1(ordersInfos.get(position-1).getContListInfos().size()*txn_amt));
					intent.putExtra("ContentName", contListInfo.getContent_name());
					startActivity(intent);
				}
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
			// Row 0 is not an order; tapping position 2 uses ordersInfos.get(1).
			if (position!=0) {
			OrdersInfo ordersInfo = ordersInfos.get(position-1);
			// Only the first content entry supplies the unit amount and the content name, so the
			// order must have at least one entry.
			ContListInfo contListInfo = ordersInfo.getContListInfos().get(0);
			Intent intent = new Intent(getActivity(), PaymentActivity.class);
			intent.putExtra("certNo", ordersInfos.get(position-1).getCert_no());
			intent.putExtra("num",
					 String.valueOf(ordersInfos.get(position-1).getContListInfos().size()));
			// Worked example: 3 entries with a first txn_amt of 500 pass getAmount1(1500) prefixed
			// with ￥ as "total", and "num" is "3".
			int txn_amt = contListInfo.getTxn_amt();
			intent.putExtra("total", "￥"+Tools.getAmount1(ordersInfos.get(position-1).getContListInfos().size()*txn_amt));
			intent.putExtra("ContentName", contListInfo.getContent_name());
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
			// Stored before posting, so the handler reads this list when message 0 arrives.
			ordersInfos=array;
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
				// On success the refresh spinner and dialog end, and a non-null list replaces the
				// adapter's data.
				case 0:
					listView.stopRefresh();
					progressDialog.cancel();
					if (ordersInfos != null) {
						adapter.setList(ordersInfos);
						adapter.notifyDataSetChanged();
					}
					break;
				// On failure the error text saved by getProtocolOrdersFailed is shown, and the old
				// list stays.
				case 1:
					listView.stopRefresh();
					progressDialog.cancel();
					MyToast.ShowToast(getActivity(), errorsMessage);
					break;
				}
			}
		};

}
