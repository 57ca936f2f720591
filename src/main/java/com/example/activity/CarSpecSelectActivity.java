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
 * Lists the specs (car names) for the brand, type and year passed in the "brandName", "carType" and
 * "carYear" extras. Picking one returns 23 with "carSpecId" and "carName" to CarYearActivity.
 */
public class CarSpecSelectActivity extends Activity implements View.OnClickListener, ProtocolCarBrand.ProtocolCarBrandDelegate {

	private ListView listView;
	private ListViewAdapter adapter;
	private List<SortModel> sortModels = new ArrayList<SortModel>();

	private MyProgressDialog progressDialog;
	private String errorMessage;

	private String brandName;
	private String carType;
	private String carYear;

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
				MyToast.ShowToast(CarSpecSelectActivity.this, errorMessage);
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

		Intent intent = getIntent();
		brandName = intent.getStringExtra("brandName");
		carType = intent.getStringExtra("carType");
		carYear = intent.getStringExtra("carYear");
		View titleBar = findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
		tvTitle.setText(carYear);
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
			for (int i = 0; i < carBrandList.size(); i++) {
				sortModels.add(new SortModel(carBrandList.get(i).getCarName()));
			}
		}

		adapter = new ListViewAdapter(this, sortModels);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are in reply order, so the position is the index into carBrandList.
				CarBrand spec = carBrandList.get(position);
				Intent data = new Intent();
				data.putExtra("carSpecId", spec.getCarSpecId());
				data.putExtra("carName", spec.getCarName());
				setResult(23, data);
				finish();
			}
		});
	}

	/**
	 * 获取网络接口: "0008" asks for the specs of one brand, type and year.
	 */
	private void getNetWork() {
		ProtocolCarBrand carBrand = new ProtocolCarBrand().setDelegate(this);
		JSONObject json = new JSONObject();
		try {
			json.put("messageId", "0008");
			json.put("brand", brandName);
			json.put("carType", carType);
			json.put("carYear", carYear);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		carBrand.setJsonToStr(json.toString());

		HttpsNetWork network = new HttpsNetWork();
		network.sendRestful(carBrand, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
}
