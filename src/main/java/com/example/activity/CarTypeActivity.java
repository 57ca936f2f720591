/*
 * Shows the car types of one brand, taken from the "brandName" extra, as a list the user picks
 * from to go on to CarYearActivity. onCreate shows a progress dialog and sends the request. The
 * ProtocolCarBrand callbacks store the reply or error in a field and post a code to handler.
 * handler closes the dialog and either builds the list through findView and setData or shows a
 * toast. A pick starts the year screen for a result, and a result code of 22 from it closes this
 * screen with code 21 and the same data.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.ListViewAdapter;
import com.example.Tools.MyToast;
import com.example.Tools.StringHelper;
import com.example.Tools.Tools;
import com.example.model.CarBrand;
import com.example.model.SortModel;
import com.example.piccclub.R;
import com.example.protocols.ProtocolCarBrand;
import com.example.protocols.ProtocolExit;
import com.example.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeActivity extends Activity implements View.OnClickListener,  ProtocolCarBrand.ProtocolCarBrandDelegate, ProtocolExit.ProcotolExitDelegate {
	
	private TextView tv_show;
	private ListView listView;
	private ListViewAdapter adapter;
	private LinearLayout layoutIndex;
	
	private int height;
	// 显示的数据
	private List<SortModel> sortModels = null;
	private List<SortModel> newSortModels = new ArrayList<SortModel>();
	private HashMap<String,Integer> selector;
	private boolean flag = false;
	
	private MyProgressDialog progressDialog;
	private String errorMessage;
	
	private String brandName;
	
	ArrayList<CarBrand> carBrandList;
	
	/**
	 * Callbacks only save their value and post a what code here, so dialog and view work runs on
	 * the looper of the thread that built the activity, the main thread. Code 0 builds the list, 1
	 * shows errorMessage, and 2 resets the login state and closes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				findView();
				break;
			case 1:
				progressDialog.cancel();
				MyToast.ShowToast(CarTypeActivity.this, errorMessage);
				break;
			case 2:
				progressDialog.cancel();
				// Reached only through getProcotolExitSuccess; the user info in the Tools
				// singleton is reset before the screen finishes.
				Tools.getInstance().setUserInfo("", "未登录");
				Tools.getInstance().setLogin(true);
				finish();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_brand);
		
		brandName = getIntent().getStringExtra("brandName");
		View titleBar = findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
		tvTitle.setText(brandName);
		TextView tv_back = (TextView) titleBar.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		
		// The dialog stays up until a callback's message cancels it, so it covers the whole wait
		// for the getNetWork reply.
		progressDialog = MyProgressDialog.createDialog(this);  
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		getNetWork();
	
	}
	
	/**
	 * Must run only after carBrandList is set, which handler case 0 ensures. If the callback
	 * delivered null, setData is skipped and the adapter gets the null sortModels.
	 */
	protected void findView() {
			layoutIndex = (LinearLayout) this.findViewById(R.id.layout);
			layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
			listView = (ListView) this.findViewById(R.id.listView);
			tv_show = (TextView) this.findViewById(R.id.tv);
			tv_show.setVisibility(View.GONE);
			if (carBrandList != null) {
				setData();
			}
			
			adapter = new ListViewAdapter(this, sortModels);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					adapter.setSelectedPosition(position);
					// Invalidating forces every row to redraw, so the row at the newly stored
					// selected position is drawn as chosen.
					adapter.notifyDataSetInvalidated();
					
					// The chosen type is read from the row's itemTv text rather than from
					// sortModels, so the extra is exactly what the row shows.
					TextView tv = (TextView) view.findViewById(R.id.itemTv);
					
					Intent intent = new Intent(CarTypeActivity.this,
							CarYearActivity.class);
					intent.putExtra("carType", tv.getText().toString());
					intent.putExtra("brandName", brandName);
					// onActivityResult ignores request code 100 and looks only at the result code.
					startActivityForResult(intent, 100);
				}
			});
	}
	
	
	/**
	 * Turns the sorted array from sortIndex into newSortModels. One-character entries become
	 * header models, and longer entries are matched against each model's pinYinName, with every
	 * match copied along with its name. It depends on sortIndex having filled pinYinName first,
	 * and it appends without clearing, so a second call adds to the first call's entries.
	 */
	private void sortList(String[] indexs) {
		for (int i = 0; i < indexs.length; i++) {
			if (indexs[i].length() != 1) {
				for (int j = 0; j < sortModels.size(); j++) {
					if (indexs[i].equals(sortModels.get(j).getPinYinName())) {
						SortModel p = new SortModel(
								sortModels.get(j).getName(), sortModels.get(j)
										.getPinYinName());
						newSortModels.add(p);
					}
				}
			} else {
				SortModel p = new SortModel(indexs[i]);
				newSortModels.add(p);
			}
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}
	/**
	 * Returns the distinct first pinyin letters of the names mixed with each name's full pinyin,
	 * sorted case-insensitively so each letter lands just before the names that start with it. As
	 * a side effect it writes each model's pinYinName. For pinyin aodi, baoma and benchi, the
	 * heads are a and b, the array gets 3 + 2 = 5 slots, and it sorts to a, aodi, b, baoma,
	 * benchi.
	 */
	public static String[] sortIndex(List<SortModel> sortModelList) {
		// The TreeSet drops repeated head letters and keeps them in order.
		TreeSet<String> treeSet = new TreeSet<String>();
		for (SortModel p : sortModelList) {
			treeSet.add(StringHelper.getPinYinHeadChar(p.getName())
					.substring(0, 1));
		}
		String[] words = new String[sortModelList.size() + treeSet.size()];
		int j = 0;
		Iterator<String> it = treeSet.iterator();
		while (it.hasNext()) {
			String head = it.next();
			words[j] = head;
			j++;
		}
		String[] attach = new String[sortModelList.size()];
		for (int i = 0; i < sortModelList.size(); i++) {
			sortModelList.get(i).setPinYinName(
					StringHelper.getPingYin(sortModelList.get(i).getName()
							.toString()));
			attach[i] = StringHelper.getPingYin(sortModelList.get(i).getName()
					.toString());
		}
		// The heads fill the first treeSet.size() slots, so the pinyin copies start right after
		// them and fill the array exactly.
		System.arraycopy(attach, 0, words, treeSet.size(), attach.length);
		Arrays.sort(words, String.CASE_INSENSITIVE_ORDER);
		
		return words;
	}
	
	/**
	 * 获取网络接口
	 */
	private void getNetWork() {
		// The delegate is set before sending so the reply reaches getCarBrandSuccess or
		// getCarBrandFailed.
		ProtocolCarBrand carBrand = new ProtocolCarBrand().setDelegate(this);
		JSONObject json = new JSONObject();
		try {
			json.put("messageId", "0006");
			json.put("brand", brandName);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		carBrand.setJsonToStr(json.toString());
		
		HttpsNetWork network = new HttpsNetWork();
		network.sendRestful(carBrand, 1);
	}
	
	/**
	 * Builds one SortModel per received CarBrand from its car type, keeping reply order. An empty
	 * reply gives an empty list.
	 */
	private void setData() {
		sortModels = new ArrayList<SortModel>(); 
		for (int i = 0; i < carBrandList.size(); i++) {
			SortModel p = new SortModel(carBrandList.get(i).getCarType());
			sortModels.add(p);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void getCarBrandSuccess(ArrayList<CarBrand> carBrandList) {
		this.carBrandList = carBrandList;
		// Only stores the list and posts 0; all view work waits for handleMessage.
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void getCarBrandFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}
	
	@Override
	public void deptSessionException(String errorMessage) {
		
	}
	
	@Override
	public void getProcotolExitSuccess() {
		handler.sendEmptyMessage(2);
	}
	
	@Override
	public void getProcotolExitFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 22 from the year screen is passed up as 21 with the same data, and this
		// screen closes. Other codes leave it open.
		if (22 == resultCode) {
			setResult(21, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
