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
import com.example.model.CarBrand;
import com.example.model.SortModel;
import com.example.piccclub.R;
import com.example.protocols.ProtocolCarBrand;
import com.example.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the car brands sorted by pinyin, with one letter header per initial. Picking a brand opens
 * CarTypeActivity, and the final choice (21 from there) is passed up to MyAutoCarActivity as 20.
 * CarSpecSelectActivity lists the specs the same way, through the protected steps below.
 */
public class CarBrandActivity extends Activity implements View.OnClickListener, ProtocolCarBrand.ProtocolCarBrandDelegate {

	private ListView listView;
	private ListViewAdapter adapter;
	protected List<SortModel> sortModels = new ArrayList<SortModel>();

	private MyProgressDialog progressDialog;
	private String errorMessage;

	ArrayList<CarBrand> carBrandList;

	/**
	 * 0 builds the list, 1 shows errorMessage.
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
				MyToast.ShowToast(CarBrandActivity.this, errorMessage);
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

		View titleBar = findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
		tvTitle.setText(title());
		TextView tv_back = (TextView) titleBar.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		getNetWork();
	}

	protected void findView() {
		LinearLayout layoutIndex = (LinearLayout) this.findViewById(R.id.layout);
		layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		listView = (ListView) this.findViewById(R.id.listView);
		TextView tv_show = (TextView) this.findViewById(R.id.tv);
		tv_show.setVisibility(View.GONE);
		// An empty reply gives a null list; the screen then shows an empty list.
		if (carBrandList != null) {
			setData();
		}

		adapter = new ListViewAdapter(this, sortModels);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPick(position, view);
			}
		});
	}

	protected String title() {
		return "选择品牌";
	}

	protected void onPick(int position, View view) {
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetInvalidated();

		TextView tv = (TextView) view.findViewById(R.id.itemTv);

		Intent intent = new Intent(this, CarTypeActivity.class);
		intent.putExtra("brandName", tv.getText().toString());
		startActivityForResult(intent, 100);
	}

	/**
	 * "0003" asks for all brands.
	 */
	protected void putRequest(JSONObject json) throws JSONException {
		json.put("messageId", "0003");
	}

	/**
	 * 获取网络接口
	 */
	private void getNetWork() {
		ProtocolCarBrand carBrand = new ProtocolCarBrand().setDelegate(this);
		JSONObject json = new JSONObject();
		try {
			putRequest(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		carBrand.setJsonToStr(json.toString());

		HttpsNetWork network = new HttpsNetWork();
		network.sendRestful(carBrand, 1);
	}

	/**
	 * Sorts the brands by pinyin and puts a one-letter header (a disabled row) before each initial.
	 */
	protected void setData() {
		List<SortModel> brands = new ArrayList<SortModel>();
		for (int i = 0; i < carBrandList.size(); i++) {
			brands.add(new SortModel(carBrandList.get(i).getBrandName()));
		}
		sortList(CarTypeActivity.sortIndex(brands), brands);
	}

	/**
	 * Adds to sortModels a header for each one-character entry of indexs and, for each longer one,
	 * the brands whose pinyin it is.
	 */
	private void sortList(String[] indexs, List<SortModel> brands) {
		for (int i = 0; i < indexs.length; i++) {
			if (indexs[i].length() != 1) {
				for (SortModel p : brands) {
					if (indexs[i].equals(p.getPinYinName())) {
						sortModels.add(p);
					}
				}
			} else {
				sortModels.add(new SortModel(indexs[i]));
			}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 21 from CarTypeActivity carries "carSpecId" and "carName"; MyAutoCarActivity reads 20.
		if (21 == resultCode) {
			setResult(20, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
