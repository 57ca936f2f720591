/*
 * Shows this user's card pack in a pull-to-refresh list and opens a card's detail when the adapter
 * reports a tap through setImageBg. Each reply replaces the whole list, with no paging. A load
 * starts each time the view is created. onResume reloads once when the shared Tools instance holds
 * both a stored card and the isGife flag, then clears both.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.activity.CardDetailActivity;
import com.example.model.CardPackInfo;
import com.example.model.MyCardInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolCardPack;
import com.example.view.CardPackAdapter;
import com.example.view.CustomListView;
import com.example.view.MyProgressDialog;
import com.example.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUseCard extends Fragment implements AdapterView.OnItemClickListener,ProtocolCardPack.ProtocolCardPackDelegate,CustomListView.OnRefreshListener,XListView.IXListViewListener,CardPackAdapter.ImageBg{

	private XListView listView;
	private CardPackAdapter adapter;
	private MyProgressDialog progressDialog;
	private String  errorMessage="";
	/**
	 * Replaced whole by each successful reply, and null until the first one arrives.
	 */
	private ArrayList<CardPackInfo> list;
	/**
	 * Message 0 shows list and message 1 toasts errorMessage; both first stop the refresh and
	 * close the dialog.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				listView.stopRefresh();
				progressDialog.cancel();
				if (list!=null) {
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				listView.stopRefresh();
				progressDialog.cancel();
				MyToast.ShowToast(getActivity(), errorMessage);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_card, null);
		listView=(XListView) view.findViewById(R.id.customListView1);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter=new CardPackAdapter(getActivity());
		adapter.setOnListener(this);
		listView.setAdapter(adapter);
		// Created and shown here, before the first request, so the handler and onResume always
		// have a dialog to use.
		progressDialog=MyProgressDialog.createDialog(getActivity());
		progressDialog.show();
		getNetWork();
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A non-null list means a first load has finished; the card and flag are cleared after the
		// request so later resumes do not reload again.
		if (Tools.getInstance().isGife()&&Tools.getInstance().getCardInfo()!=null) {
			if (list!=null) {
				progressDialog.show();
				getNetWork();
				Tools.getInstance().setCardInfo(null);
				Tools.getInstance().setGife(false);
			}
		}
	}
	
	private void getNetWork(){
		ProtocolCardPack myCard=new ProtocolCardPack();
		myCard.setDelegate(this);
		JSONObject jsonObject=Tools.getJson(getActivity());
		try {
			jsonObject.put("messageid", "118030");
			jsonObject.put("user_id", Tools.getInstance().getUserId());
			jsonObject.put("content_type", "P001");
			jsonObject.put("flag", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		myCard.setJsonToStr(jsonObject.toString());
		myCard.setMAC(Tools.getMac(""));
		myCard.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
		HttpsNetWork netWork = new HttpsNetWork();
		netWork.send(myCard, 1);
	}
	
	/**
	 * Row taps do nothing here; card taps arrive through setImageBg instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	@Override
	public void onRefresh() {
		getNetWork();
		Tools.getInstance().setItem(0);
	}
	@Override
	public void onLoadMore() {
	}
	@Override
	public void getProtocolCardPackSuccess(ArrayList<CardPackInfo> infos) {
		list=infos;
		handler.sendEmptyMessage(0);
	}
	@Override
	public void getProtocolCardPackFailed(String message) {
		errorMessage=message;
		handler.sendEmptyMessage(1);
	}
	/**
	 * The card is stored in Tools after the detail screen starts, and onResume checks it later to
	 * decide whether to reload.
	 */
	@Override
	public void setImageBg(MyCardInfo info, int position) {
		Intent intent=new Intent(getActivity(),CardDetailActivity.class);
		intent.putExtra("myCardInfo", info);
		intent.putExtra("isUsed", false);
		startActivity(intent);
		Tools.getInstance().setCardInfo(info);
	}

}
