/*
 * Lists this user's cards for request flag 3 a page at a time, with pull-to-refresh to start over
 * and pull-up to fetch the next page, and opens a card's detail when a row is tapped. total and
 * downloads from each reply are sent back in the next request, so each load continues where the
 * last page ended. onRefresh zeroes them and sets isRefresh so the handler replaces the rows
 * instead of appending. Replies reach the delegate methods, which post message 0 or 1 to the
 * Handler. The first load waits for a resume on which the static isResume is true.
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
import com.example.model.MyCardInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolMyCard;
import com.example.view.CardAdapter;
import com.example.view.CustomListView;
import com.example.view.MyProgressDialog;
import com.example.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExpiredCard extends Fragment implements AdapterView.OnItemClickListener,ProtocolMyCard.ProtocolMyCardDelegate,CustomListView.OnRefreshListener,XListView.IXListViewListener{

	private XListView listView;
	private CardAdapter adapter;
	/**
	 * Holds only the latest page; the handler merges it into list, which holds every row shown.
	 */
	private ArrayList<MyCardInfo> cardInfos;
	private String errorMessage="";
	private MyProgressDialog progressDialog;
	private ArrayList<MyCardInfo> list;
	private boolean isFirst=true;
	public static boolean isResume=false;
	private boolean isRefresh=false;
	/**
	 * Counters taken from the last reply, sent back unchanged on load-more and reset to 0 on
	 * refresh.
	 */
	private int total=0;
	private int downloads=0;
	private int pageSize=10;
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				listView.stopRefresh();
				listView.stopLoadMore();
				progressDialog.cancel();
				if (cardInfos!=null) {
					if (list!=null) {
						// On refresh the old rows are removed before the new page is added; on
						// load-more the page is appended.
						if (isRefresh) {
							list.clear();
						}
						list.addAll(cardInfos);
					}else {
						list=cardInfos;
					}
					adapter.setList(list);
					// The size given to the list comes from the reply: with pageSize 10, total 30
					// and downloads 30 give 10, total 30 and downloads 20 give 9, and downloads 0
					// gives 0.
					if (downloads>0) {
						if (total==downloads) {
							listView.setResultSize(pageSize);
						}else {
							listView.setResultSize(pageSize-1);
						}
					}else {
						listView.setResultSize(downloads);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				listView.stopRefresh();
				listView.stopLoadMore();
				progressDialog.cancel();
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
		View view=inflater.inflate(R.layout.fragment_card, null);
		listView=(XListView) view.findViewById(R.id.customListView1);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPageSize(pageSize);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter=new CardAdapter(getActivity());
		// A view made again for this fragment shows the rows it already has.
		adapter.setList(list);
		listView.setAdapter(adapter);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isResume) {
			if (isFirst) {
				// The dialog is created only here, together with the first load.
				progressDialog=MyProgressDialog.createDialog(getActivity());
				progressDialog.show();
				getNetWork();
				isFirst=false;
			}
		}
	}
	
	private void getNetWork(){
		ProtocolMyCard myCard=new ProtocolMyCard();
		myCard.setDelegate(this);
		JSONObject jsonObject=Tools.getJson(getActivity());
		try {
			jsonObject.put("messageid", "118029");
			jsonObject.put("user_id", Tools.getInstance().getUserId());
			jsonObject.put("content_type", "N001");
			jsonObject.put("flag", 3);
			jsonObject.put("persize", pageSize);
			jsonObject.put("total", total);
			jsonObject.put("downloads", downloads);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		myCard.setJsonToStr(jsonObject.toString());
		myCard.setMAC(Tools.getMac(""));
		myCard.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
		HttpsNetWork netWork=new HttpsNetWork();
		netWork.send(myCard, 1);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// list stays null until the first reply, so taps are ignored until then; position p maps
		// to index p-1.
		if (position!=0&&list!=null) {
			MyCardInfo myCardInfo=list.get(position-1);
			Intent intent=new Intent(getActivity(),CardDetailActivity.class);
			intent.putExtra("myCardInfo", myCardInfo);
			intent.putExtra("isUsed", true);
			startActivity(intent);
		}
	}

	@Override
	public void getProductMyCardSuccess(ArrayList<MyCardInfo> infos,int total,int downloads) {
		cardInfos=infos;
		this.total=total;
		this.downloads=downloads;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProductMyCardFailed(String message) {
		errorMessage=message;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void deptSessionException(String errorMessage) {
	}

	@Override
	public void onRefresh() {
		// Refresh restarts paging from zero and makes the handler replace the rows.
		isRefresh=true;
		total=0;
		downloads=0;
		getNetWork();
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps total and downloads so the request continues after the rows already
		// shown.
		isRefresh=false;
		getNetWork();
	}
	
}
