/*
 * Shows a filterable, paged list of stores with a small image pager above it. onCreate starts
 * location, builds the views and loads area and category labels from the local database. Each
 * location callback (getStation or getStationFailed) sends the first request through getNetWork.
 * Replies come back on the delegate callbacks, which store the results in fields and post to the
 * handler, where the list and adapter are updated. The area, category and sort popups share one
 * PopAdapter; a choice in setOnClick resets paging and sends a new request using region, type and
 * order_rule.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.LocationProvider;
import com.example.Tools.MyToast;
import com.example.Tools.SQLTools;
import com.example.Tools.SharedPf;
import com.example.Tools.Tools;
import com.example.application.FreeApplication;
import com.example.model.AllStoresInfo;
import com.example.model.AreaInfo;
import com.example.model.ClassType;
import com.example.model.SItude;
import com.example.piccclub.R;
import com.example.protocols.ProtocolShopping;
import com.example.view.AllStoresAdapter;
import com.example.view.AutoListView;
import com.example.view.CustomListView;
import com.example.view.MyProgressDialog;
import com.example.view.PopAdapter;
import com.example.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商铺大厅
 *
 */
public class ShoppingActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, ViewPagerAdapter.PagerAdapter,
		CustomListView.setTouchEvent, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener,
		ProtocolShopping.ProtocolsShoppingDelegate,
		LocationProvider.ProtocolStation, PopAdapter.OnButtonListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	// 界面元素
	private TextView btArea, btClass, btSort;
	private Button btToAds;

	// POP界面

	private PopupWindow popupWindow;
	/**
	 * Tab layouts the popups drop down from. initPopWindow also reads their widths to indent the
	 * popup content under the tapped tab.
	 */
	private View showP, showC, showSort;

	// 轮播图
	private ViewPager vpAds;
	/**
	 * Sort labels for the sort popup; setOnClick matches these same strings to pick order_rule.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Maps pager page index 0..2 to its indicator dot, filled by initDots and read by setDots.
	 */
	private HashMap<Integer, ImageView> dots = new HashMap<Integer, ImageView>();
	private ImageView dot1, dot2, dot3;

	private SharedPf pf;

	/**
	 * Index of the pager page last shown; onPageSelected sets it and MyCount advances from it.
	 */
	private int reset = 0;
	/**
	 * isKeyborad records that the search box opened the soft keyboard. isOnItem, when true, makes
	 * onItemClick ignore the tap, because that touch was used to close the keyboard or a popup.
	 */
	private boolean isKeyborad = false, isOnItem = false;
	/**
	 * Which filter popup is open; at most one is true at a time, and setOnClick uses them to
	 * decide what the chosen label means.
	 */
	private boolean isArea = false, isClass = false, isSort = false;

	private MyProgressDialog progressDialog;

	private AutoListView listView;

	private InputMethodManager manager;

	private ArrayList<AllStoresInfo> allStoresInfos, arrayList;

	private AllStoresAdapter allStoresAdapter;
	private SItude station;

	private PopAdapter searParAdapter;

	/**
	 * Paging state sent with every request: persize rows per page, plus total and downloads as
	 * reported by the last reply. Refresh and filter changes reset total and downloads to 0.
	 */
	private int persize = 10, total = 0, downloads = 0;
	private boolean isLoadMore = false;
	/**
	 * typeSelect and typeArea remember the chosen popup row so that a reopened popup can scroll
	 * back to it; order_rule starts at 3, the value setOnClick uses for default sort.
	 */
	private int typeSelect = 0, typeArea = 0, order_rule = 3;

	private LocationProvider locationInfo;
	/**
	 * A null region or type leaves that key out of the request, so no filter is applied.
	 */
	private String region = null, type = null;

	private ArrayList<String> types, className = new ArrayList<String>();

	private ArrayList<AreaInfo> areaInfos = new ArrayList<AreaInfo>();
	private ArrayList<ClassType> classTypes;

	/**
	 * Runs on the thread that created the activity, so list and dialog updates are done there even
	 * if the delegate callbacks arrive on another thread. Message 0 is a successful reply and
	 * message 1 a failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				listView.onLoadComplete();
				if (progressDialog != null)
					progressDialog.dismiss();
				// Load more appends the new page to the rows already shown; any other reply
				// replaces them.
				if (isLoadMore) {
					if (allStoresInfos != null)
						allStoresInfos.addAll(arrayList);
					else
						allStoresInfos = arrayList;
				} else
					allStoresInfos = arrayList;
				if (allStoresInfos != null)
					allStoresAdapter.setList(allStoresInfos);
				// The condition is in effect downloads < total, which reports a full page of
				// persize. Otherwise persize - 1 is reported. Example: total 25 and downloads 20
				// gives 10, while downloads 25 gives 9. With downloads 0 the result size is 0.
				if (downloads > 0) {
					if (downloads <= total && downloads != total) {
						listView.setResultSize(persize);
					} else {
						listView.setResultSize(persize - 1);
					}
				} else
					listView.setResultSize(downloads);
				allStoresAdapter.notifyDataSetChanged();

				break;
			case 1:
				listView.onRefreshComplete();
				listView.onLoadComplete();
				listView.setResultSize(downloads);
				progressDialog.cancel();
				MyToast.ShowToast(getApplicationContext(), errorMessage);
				break;
			default:
				break;
			}
		}
	};
	private String errorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		location();
		findView();
		list.add("默认排序");
		list.add("搜索");
		list.add("销售");
		list.add("距离");
		findTypes();
		findClassName();
	}

	/**
	 * Rebuilds the category labels from the ClassType table with "全部分类" in front, so label index n
	 * matches classTypes index n-1. setOnClick relies on this offset.
	 */
	public void findClassName() {
		className.clear();
		try {
			classTypes = SQLTools.getInstance().select(ClassType.class, "",
					SQLTools.getInstance().getDB());
			className.add("全部分类");
			for (ClassType classType : classTypes) {
				className.add(classType.getType_desc());
			}
			searParAdapter.setList(className);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the types list if it already has entries, otherwise creates it, then fills it with
	 * one area label per AreaInfo row.
	 */
	public void findTypes() {
		if (types != null && types.size() > 0)
			types.clear();
		else
			types = new ArrayList<String>();
		try {
			areaInfos = SQLTools.getInstance().select(AreaInfo.class, "",
					SQLTools.getInstance().getDB());
			for (AreaInfo areaInfo : areaInfos) {
				types.add(areaInfo.getArea());
			}
			searParAdapter.setList(types);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a new LocationProvider each call; its result arrives through getStation or
	 * getStationFailed.
	 */
	public void location() {
		locationInfo = new LocationProvider(this).getStation(this);
		locationInfo.startLocation();
	}

	private void findView() {
		pf = new SharedPf("station", this);

		String titleName = getIntent().getStringExtra("title");
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(titleName);

		searParAdapter = new PopAdapter(ShoppingActivity.this);

		progressDialog = MyProgressDialog.createDialog(ShoppingActivity.this);
		progressDialog.show();
		btArea = (TextView) findViewById(R.id.tv_area);
		btClass = (TextView) findViewById(R.id.tv_class);
		btSort = (TextView) findViewById(R.id.tv_sort);
		ImageView btLocate = (ImageView) findViewById(R.id.bt_locate);

		// 广告轮播图
		vpAds = (ViewPager) findViewById(R.id.vPager);

		// 点击POP窗口的 三个布局
		showP = findViewById(R.id.ly_area);
		showP.setOnClickListener(this);
		showC = findViewById(R.id.ly_class);
		showC.setOnClickListener(this);
		showSort = findViewById(R.id.ly_sort);
		showSort.setOnClickListener(this);

		View btBack = findViewById(R.id.bt_back);
		btBack.setOnClickListener(this);

		EditText editText = (EditText) findViewById(R.id.et_search);

		initDots();
		ArrayList<View> viewList = new ArrayList<View>();

		ImageView view = new ImageView(this);
		view.setBackgroundResource(R.drawable.ic_launcher);
		ImageView view1 = new ImageView(this);
		view1.setBackgroundResource(R.drawable.ic_launcher);
		ImageView view2 = new ImageView(this);
		view2.setBackgroundResource(R.drawable.ic_launcher);
		viewList.add(view);
		viewList.add(view1);
		viewList.add(view2);

		ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
		adapter.setDelegate(this);

		vpAds.setAdapter(adapter);
		vpAds.setPageMargin(3);
		vpAds.setOnPageChangeListener(this);
		// 初始化位置
		vpAds.setCurrentItem(0);

		btLocate.setOnClickListener(this);

		listView = (AutoListView) findViewById(R.id.autoListView1);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);

		allStoresAdapter = new AllStoresAdapter(ShoppingActivity.this);
		listView.setAdapter(allStoresAdapter);

		// Any touch on the search box closes an open popup and marks the keyboard as shown.
		// Returning false lets the EditText still handle the touch.
		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null)
					popupWindow.dismiss();
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(v, 0);
				isKeyborad = true;
				return false;
			}
		});

		editText.setOnEditorActionListener(this);

	}

	/**
	 * Builds the request JSON: filters, sort rule, the station's longitude and latitude as addr_jd
	 * and addr_wd, and the paging counters. It then sends it; the reply comes back through the
	 * ProtocolShopping delegate methods.
	 */
	private void getNetWork(SItude station, String region, String type,
			int order_rule) {
		// Before the first location callback there is no station yet. That callback sends the
		// request with the region, type and order_rule chosen meanwhile.
		if (station == null)
			return;
		ProtocolShopping protocolsShop = new ProtocolShopping()
				.setDelegate(this);
		protocolsShop.setMAC(Tools.getMac(""));
		protocolsShop.setMarked(Tools.getMarked(""));

		JSONObject json = Tools.getJson(this);
		try {
			json.put("messageid", "118033");
			if (region != null) {
				json.put("region", region);
			}
			if (type != null) {
				json.put("type", type);
			}
			json.put("order_rule", order_rule);
			json.put("addr_jd", station.longitude);
			json.put("addr_wd", station.latitude);
			json.put("persize", persize);
			json.put("total", total);
			json.put("downloads", downloads);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		protocolsShop.setJsonToStr(json.toString());
		new HttpsNetWork().send(protocolsShop, 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			}

			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_locate:
			Intent intent = new Intent(ShoppingActivity.this,
					MapActivity.class);
			startActivity(intent);
			break;
		case R.id.ly_area:

			isClass = false;
			isSort = false;
			if (popupWindow != null && isArea) {
				popupWindow.dismiss();
				isArea = false;
			} else {
				initPopWindow(showP, types, false, btArea);
				isArea = true;
			}
			break;

		case R.id.ly_class:
			isSort = false;
			isArea = false;
			if (popupWindow != null && isClass) {
				popupWindow.dismiss();
				isClass = false;
			} else {
				initPopWindow(showC, className, true, btClass);
				isClass = true;
			}
			break;

		case R.id.ly_sort:
			isClass = false;
			isArea = false;
			if (popupWindow != null && isSort) {
				popupWindow.dismiss();
				isSort = false;
			} else {
				initPopWindow(showSort, list, false, btSort);
				isSort = true;
			}
			break;
		case R.id.bt_back:
			finish();
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * 初始化PopWindow窗口
	 * 
	 * @param v
	 *            定位View位置
	 * @param list
	 *            显示的数据ArrayList<>
	 * @param three
	 *            未使用
	 * @param tv
	 *            顯示的TextView
	 */

	private void initPopWindow(View v, ArrayList<String> list, boolean three,
			TextView tv) {
		hidKeyBoard();
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.popwindow, null);
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		listView.measure(w, h);
		listView.getLayoutParams().width = v.getWidth();
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		if (list != null)
			searParAdapter.setList(list);
		listView.setAdapter(searParAdapter);
		switch (v.getId()) {
		case R.id.ly_class:
			view.setPadding(showP.getWidth(), 0, 0, 0);
			// This checks classTypes, not className, which holds one more entry because of the
			// "全部分类" label.
			if (classTypes != null && classTypes.size() >= 4) {
				layoutParams.height = FreeApplication.getScreenHeight() / 3;
				listView.setLayoutParams(layoutParams);
				if (typeSelect >= layoutParams.height / 60)
					listView.setSelection(typeSelect);
				searParAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.ly_sort:
			view.setPadding(showC.getWidth() + showP.getWidth(), 0, 0, 0);
			break;

		case R.id.ly_area:
		default:
			view.setPadding(0, 0, 0, 0);
			if (types != null && types.size() >= 4) {
				layoutParams.height = FreeApplication.getScreenHeight() / 3;
				listView.setLayoutParams(layoutParams);
				if (typeArea >= layoutParams.height / 60)
					listView.setSelection(typeArea);
				searParAdapter.notifyDataSetChanged();
			}
			break;
		}

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Any touch released on the popup's background closes it and clears every tab flag, so the
		// next tap on a tab opens a popup again.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					popupWindow.dismiss();
					isArea = false;
					isClass = false;
					isSort = false;
				}
				return true;
			}
		});
		// The adapter writes the chosen label into this TextView through setOnClick.
		searParAdapter.setView(tv);
		searParAdapter.setOnButtonListener(this);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.showAsDropDown(v, 0, 2);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setDots(position);
		reset = position;
	}

	private void initDots() {
		dot1 = (ImageView) findViewById(R.id.home_dot1);
		dot2 = (ImageView) findViewById(R.id.home_dot2);
		dot3 = (ImageView) findViewById(R.id.home_dot3);
		dots.put(0, dot1);
		dots.put(1, dot2);
		dots.put(2, dot3);
	}

	/**
	 * Shows the selected dot for the given page and the unselected dot for every other page.
	 */
	private void setDots(int position) {

		if (dots != null) {
			for (int i = 0; i < dots.size(); i++) {
				if (position == i)
					dots.get(i).setBackgroundResource(R.drawable.home_dot_select);
				else
					dots.get(i)
							.setBackgroundResource(R.drawable.home_dot_unselect);
			}
		}
	}

	/**
	 * Each tick moves the pager to reset % 3 and then increments reset, so the pages cycle 0, 1,
	 * 2, 0 starting from the last selected page.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			vpAds.setCurrentItem(reset++ % 3);
		}
	}

	@Override
	public void onItemClick(int item) {

	}

	@Override
	public void setTouch() {
		if (isKeyborad) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			isKeyborad = false;
			isOnItem = true;
		} else {
			isOnItem = false;
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
				isOnItem = true;
			}
		}
	}

	/**
	 * Unlike setTouch, this only hides the keyboard. When no keyboard is open it clears isOnItem
	 * so that clicks work again.
	 */
	private void hidKeyBoard() {
		if (isKeyborad) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			isKeyborad = false;
		} else {
			isOnItem = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 and positions past the data are not rows of allStoresInfos; the other
		// positions are shifted by one, so position 3 opens index 2.
		if (position == 0 || position > allStoresInfos.size() || isOnItem)
			return;
		AllStoresInfo allStoresInfo = allStoresInfos.get(position - 1);

		Intent intent = new Intent(ShoppingActivity.this,
				StoreInformationActivity.class);
		intent.putExtra("StoresInfo", allStoresInfo);
		startActivity(intent);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The search action only hides the keyboard; returning false leaves the event to the
		// view's default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {

			((InputMethodManager) v.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

		}
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		return false;
	}

	@Override
	public void getProtocolsShoppingSuccess(
			ArrayList<AllStoresInfo> allStoresInfos, int total, int downloads) {

		this.total = total;
		this.downloads = downloads;
		this.arrayList = allStoresInfos;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolsShoppingFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void getStation(SItude station) {
		if (station.latitude == 0) {
			locationInfo.stopListener();
			SharedPreferences preferences = pf.getPreferences();
			station.latitude = Double.parseDouble(preferences.getString(
					"addr_wd", "24.48582"));
			station.longitude = Double.parseDouble(preferences.getString(
					"addr_jd", "118.182819"));
		} else {
			pf.setInfo("addr_jd", station.longitude + "", "addr_wd",
					station.latitude + "");

			locationInfo.stopListener();
		}
		getNetWork(station, region, type, order_rule);
		this.station = station;
	}

	@Override
	public void getStationFailed(SItude station) {
		SharedPreferences preferences = pf.getPreferences();
		station.latitude = Double.parseDouble(preferences.getString("addr_wd",
				"24.48582"));
		station.longitude = Double.parseDouble(preferences.getString("addr_jd",
				"118.182819"));
		getNetWork(station, region, type, order_rule);
		this.station = station;
		locationInfo.stopListener();
	}

	@Override
	public void onRefresh() {
		total = 0;
		downloads = 0;
		isLoadMore = false;
		location();
	}

	/**
	 * Load more reuses the last station, region, type and order_rule, together with the total and
	 * downloads counts from the previous reply.
	 */
	@Override
	public void onLoad() {
		isLoadMore = true;
		getNetWork(station, region, type, order_rule);
	}

	@Override
	public void setOnClick(String s, View view, int pos) {
		total = 0;
		downloads = 0;
		isLoadMore = false;
		progressDialog.show();
		TextView tv = (TextView) view;
		tv.setText(s);
		if (isArea) {
			if ("全部地区".equals(s)) {
				s = null;
			}
			typeArea = pos;
			region = s;
		} else if (isClass) {
			typeSelect = pos;
			type = null;
			if (!"全部分类".equals(s) && pos != 0) {
				type = classTypes.get(pos - 1).getType_code();
			}
		} else if (isSort) {

			if ("默认排序".equals(s) || "距离".equals(s)) {
				order_rule = 3;
			} else if ("销售".equals(s)) {
				order_rule = 2;
			} else if ("搜索".equals(s)) {
				order_rule = 1;
			}
		}

		getNetWork(station, region, type, order_rule);

		popupWindow.dismiss();
		popupWindow = null;
	}

}
