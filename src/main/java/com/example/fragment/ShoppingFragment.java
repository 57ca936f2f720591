/*
 * Shows a pageable list of stores near the device's position, filtered by area, class and sort
 * order picked from drop-down popups. When Tools reports a resume, onResume loads the cached area
 * and class names from the local database into the popup adapter and starts location. The location
 * callbacks then send the first ProtocolShopping request with the current region, type and
 * order_rule. Network results arrive through delegate callbacks that store data in fields and post
 * a numbered message to the handler, which updates the list, the popup adapter or the database
 * cache. Paging state is sent back to the server on each request: a refresh or a new filter resets
 * it to zero, while onLoad switches to append mode.
 */
package com.example.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.example.Tools.MyToast;
import com.example.Tools.LocationProvider;
import com.example.Tools.SQLTools;
import com.example.Tools.SharedPf;
import com.example.Tools.Tools;
import com.example.activity.MapActivity;
import com.example.activity.StoreInformationActivity;
import com.example.application.FreeApplication;
import com.example.model.AllStoresInfo;
import com.example.model.AreaInfo;
import com.example.model.ClassType;
import com.example.model.SItude;
import com.example.piccclub.R;
import com.example.protocols.ProtocolClass;
import com.example.protocols.ProtocolShopping;
import com.example.protocols.ProtocolType;
import com.example.view.AllStoresAdapter;
import com.example.view.AutoListView;
import com.example.view.MyProgressDialog;
import com.example.view.PopAdapter;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingFragment extends Fragment implements ProtocolType.ProtocolTypeDelegate,
		LocationProvider.ProtocolStation, View.OnClickListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, ProtocolShopping.ProtocolsShoppingDelegate, PopAdapter.OnButtonListener,
		View.OnTouchListener, XListView.setTouchEvent, ProtocolClass.ProtocolClassDelegate, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	private ViewPager vpAds;// 通告滚动栏
	/**
	 * Sort labels shown in the sort popup. setOnClick maps a pick to order_rule by its text, so a
	 * label changed here must also change there.
	 */
	private ArrayList<String> list = new ArrayList<String>();// 排行数据
	private View showP;
	private View showC;
	private View showSort;
	private TextView btArea;
	private TextView btClass;
	private TextView btSort;
	private Button btToAds;// 去广告界面
	private PopupWindow popupWindow;
	private HashMap<Integer, ImageView> dots = new HashMap<Integer, ImageView>();
	private ImageView dot1;// 圆点
	private ImageView dot2;
	private ImageView dot3;
	private LocationProvider locationInfo;
	private AutoListView listView;
	private InputMethodManager manager;
	private int reset = 0;
	/**
	 * Set when the search field is touched, so hidKeyBoard and setTouch know a keyboard hide is
	 * due.
	 */
	private boolean isKeyborad = false;
	/**
	 * When true, onItemClick ignores the tap, because setTouch already used that touch to close
	 * the keyboard or a popup.
	 */
	private boolean isOnItem = false;
	/**
	 * isArea, isClass and isSort record which popup is open, so onClick can toggle it shut and
	 * setOnClick knows which filter a pick sets. onClick clears the other two before setting one.
	 */
	private boolean isArea = false;
	private boolean isClass = false;
	private boolean isSort = false;
	/**
	 * Last known position. It stays null until the first location callback, and getNetWork reads
	 * its fields.
	 */
	private SItude station;
	private SharedPf pf;
	private ArrayList<String> types;
	private String errorMessage = "";
	/**
	 * One adapter shared by all three popups. Whichever caller last called setList decides what
	 * the next popup shows.
	 */
	private PopAdapter searParAdapter;
	private AllStoresAdapter allStoresAdapter;
	private MyProgressDialog progressDialog;
	private ArrayList<ClassType> classTypes;// 分类
	private ArrayList<AllStoresInfo> allStoresInfos;
	private String type = null;// 传给后台分类编码
	private String region = null;// 传给后台地区名字
	/**
	 * setOnClick sets 3 for the default and distance labels, 2 for the sales label and 1 for the
	 * search label.
	 */
	private int order_rule = 3;// 传给后台搜索方式
	/**
	 * Index of the last picked class row (typeSelect) and area row (typeArea). initPopWindow uses
	 * them to scroll a reopened list back to the pick.
	 */
	private int typeSelect = 0;
	private int typeArea = 0;
	/**
	 * persize is sent as the page size. total and downloads come back from the server, are sent
	 * back with the next request, and onLoad compares them to decide whether another page exists.
	 */
	private int persize = 10;
	private int total = 0;
	private int downloads = 0;
	private boolean isLoadMore = false;
	/**
	 * Class popup labels. Index 0 is the all-classes entry, so row pos maps to classTypes.get(pos
	 * - 1).
	 */
	private ArrayList<String> className = new ArrayList<String>();
	private ArrayList<AreaInfo> areaInfos = new ArrayList<AreaInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only builds and wires the views here; data loading waits for onResume.
		View inflate = inflater.inflate(R.layout.activity_shopping, null);
		manager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		findView(inflate);
		list.add("默认排序");
		list.add("搜索");
		list.add("销售");
		list.add("距离");

		return inflate;

	}

	/**
	 * Requests the class list. The reply reaches getProtocolClassSuccess or
	 * getProtocolClassFailed, which post messages 3 or 4.
	 */
	private void getNetWortClassType() {

		ProtocolClass protocolClass = new ProtocolClass()
				.setDelegate(ShoppingFragment.this);
		protocolClass.setMAC("");
		protocolClass.setMarked("");

		JSONObject json = Tools.getJson(getActivity());

		// A JSONException is only printed, and the request is still sent with whatever fields were
		// added.
		try {
			json.put("messageid", "108014");
			json.put("area", "3610");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolClass.setJsonToStr(json.toString());
		new HttpsNetWork().send(protocolClass, 1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Tools flag gates setup and is cleared afterwards, so later resumes without the flag
		// keep the current list and filters.
		if (Tools.getInstance().isResume()) {
			findTypes();
			findClassName();
			progressDialog = MyProgressDialog.createDialog(getActivity());
			location();
			Tools.getInstance().setResume(false);
		}

	}

	/**
	 * 声明控件
	 * 
	 * @param inflate
	 */
	private void findView(View inflate) {

		// Holds the last good position, which getStationFailed reads back.
		pf = new SharedPf("station", getActivity());

		searParAdapter = new PopAdapter(getActivity());

		btArea = (TextView) inflate.findViewById(R.id.tv_area);

		// 定位按钮
		ImageView btLocate = (ImageView) inflate.findViewById(R.id.bt_locate);

		// ---通告滚动栏
		vpAds = (ViewPager) inflate.findViewById(R.id.vPager);

		// ---按地区查找
		showP = inflate.findViewById(R.id.ly_area);
		btClass = (TextView) inflate.findViewById(R.id.tv_class);
		btSort = (TextView) inflate.findViewById(R.id.tv_sort);
		showP.setOnClickListener(this);
		// The three filter bars use the same listener: a drag across a bar closes any open popup
		// and clears the flags. Returning false lets the click still fire.
		showP.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (popupWindow != null) {
						popupWindow.dismiss();
						isArea = false;
						isClass = false;
						isSort = false;
					}
				}
				return false;
			}
		});
		// ---按类别查找
		showC = inflate.findViewById(R.id.ly_class);
		showC.setOnClickListener(this);
		showC.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (popupWindow != null) {
						popupWindow.dismiss();
						isArea = false;
						isClass = false;
						isSort = false;
					}
				}
				return false;
			}
		});

		// ---重新排序
		showSort = inflate.findViewById(R.id.ly_sort);
		showSort.setOnClickListener(this);
		showSort.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (popupWindow != null) {
						popupWindow.dismiss();
						isArea = false;
						isClass = false;
						isSort = false;
					}
				}
				return false;
			}
		});

		View btBack = inflate.findViewById(R.id.bt_back);
		btBack.setVisibility(View.GONE);
		btBack.setOnClickListener(this);

		// 搜索栏
		EditText editText = (EditText) inflate.findViewById(R.id.et_search);

		// ---商家信息
		btLocate.setOnClickListener(this);
		// Pull-to-refresh calls onRefresh, load-more calls onLoad, and row taps call onItemClick.
		listView = (AutoListView) inflate.findViewById(R.id.autoListView1);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
		allStoresAdapter = new AllStoresAdapter(getActivity());
		listView.setAdapter(allStoresAdapter);

		// --点击搜索栏弹出软键盘
		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null)
					popupWindow.dismiss();

				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, 0);

				isKeyborad = true;

				return false;
			}
		});
		editText.setOnEditorActionListener(this);
	}

	/**
	 * 从网络上获取地区名
	 */
	private void getNetWortType() {
		// Requests the area names. The reply reaches getProtocolAddrSuccess or
		// getProtocolAddrFailed, which post messages 2 or 5.
		ProtocolType protocolType = new ProtocolType()
				.setDelegate(ShoppingFragment.this);
		protocolType.setMAC(Tools.getMac(""));
		protocolType.setMarked(Tools.getMarked(""));
		JSONObject json = Tools.getJson(getActivity());

		try {
			json.put("messageid", "109014");
			json.put("area", "3610");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolType.setJsonToStr(json.toString());
		new HttpsNetWork().send(protocolType, 1);

	}

	/**
	 * 定位
	 */

	public void location() {
		// When the activity is embedded in a parent activity, the provider is built on the parent.
		// Results come back through getStation or getStationFailed.
		if (getActivity().getParent() != null) {
			locationInfo = new LocationProvider(getActivity().getParent())
					.getStation(this);
		} else {
			locationInfo = new LocationProvider(getActivity())
					.getStation(this);
		}

		locationInfo.startLocation();
	}

	/**
	 * 网络请求
	 * 
	 * @param station
	 */
	private void getNetWork(SItude station, String region, String type,
			int order_rule) {

		// region and type are only added when non-null, so null means no filter on that field.
		// order_rule, the coordinates and the paging values are always sent. For example, after a
		// refresh, total and downloads both go out as 0. station must be non-null because its
		// fields are read.
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.createDialog(getActivity());
		}

		ProtocolShopping protocolsShop = new ProtocolShopping()
				.setDelegate(ShoppingFragment.this);
		protocolsShop.setMAC(Tools.getMac(""));
		protocolsShop.setMarked(Tools.getMarked(""));
		JSONObject json = Tools.getJson(getActivity());

		try {
			json.put("messageid", "118033");
			if(region != null){
				json.put("region", region);
			}
			
			if(type != null){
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

	/**
	 * 取站点成功回调
	 */

	@Override
	public void getStation(SItude station) {
		this.station = station;
		// A latitude of exactly 0 is treated as no fix yet: the listener is updated and a later
		// callback must bring a real position. Otherwise the stores are requested, the position is
		// saved and updates stop.
		if (station.latitude == 0.0f) {
			locationInfo.updateListener();
		} else {
			getNetWork(station, region, type, order_rule);
			/* 保存上一次位置 */
			pf.setInfo("addr_jd", station.longitude + "", "addr_wd",
					station.latitude + "");
			locationInfo.stopListener();
		}

	}

	/**
	 * 取站点失败回调
	 */

	@Override
	public void getStationFailed(SItude station) {
		// Falls back to the position saved by getStation, or to fixed default coordinates when
		// none was saved, then requests stores as if located.
		SharedPreferences preferences = pf.getPreferences();
		station.latitude = Double.parseDouble(preferences.getString("addr_wd",
				"24.48582"));
		station.longitude = Double.parseDouble(preferences.getString("addr_jd",
				"118.182819"));
		this.station = station;
		getNetWork(station, region, type, order_rule);

		locationInfo.stopListener();
	}

	@Override
	public void onClick(View v) {
		// Tapping a filter bar while its own popup is open closes it; otherwise a new popup opens,
		// and initPopWindow dismisses any other. Area and class popups open only once their data
		// has loaded; sort labels are fixed, so that popup always opens.
		switch (v.getId()) {
		case R.id.bt_locate:
			Intent intent = new Intent(getActivity(), MapActivity.class);
			startActivity(intent);
			break;
		case R.id.ly_area:
			isClass = false;
			isSort = false;
			// Checks isArea so a second tap on the same bar toggles the popup shut instead of
			// rebuilding it.
			if (popupWindow != null && isArea) {
				popupWindow.dismiss();
				isArea = false;
			} else if (types != null && types.size() > 0) {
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
			} else if (classTypes != null && classTypes.size() > 0) {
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
		default:
			break;
		}
	}

	/**
	 * 隐藏软件盘
	 */
	private void hidKeyBoard() {
		// Hides the keyboard that the search field opened. If no keyboard was open, it clears
		// isOnItem so the next row tap opens details. A hide needs a focused view, because its
		// window token is read.
		if (isKeyborad) {

			manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			isKeyborad = false;

		} else {
			isOnItem = false;
		}
	}

	/**
	 * 初始化弹窗
	 */
	private void initPopWindow(View v, ArrayList<String> list, boolean three,
			TextView tv) {

		hidKeyBoard();

		// Only one popup exists at a time: the previous one is dismissed and dropped before a new
		// one is built.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		View view = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popwindow, null);
		ListView listView = (ListView) view.findViewById(R.id.listView1);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		listView.measure(w, h);

		// The list gets the width of the anchor bar it drops from.
		listView.getLayoutParams().width = v.getWidth();
		// 根据实际内容设置弹窗大小
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();

		if (list != null) {
			searParAdapter.setList(list);
		}

		listView.setAdapter(searParAdapter);

		// Left padding places the list under its own bar: the class list is offset by the area
		// bar's width, the sort list by the area and class widths together, and the area list
		// stays at the left edge.
		switch (v.getId()) {
		case R.id.ly_class:
			view.setPadding(showP.getWidth(), 0, 0, 0);
			if (classTypes!=null && classTypes.size() >= 4) {
				// With four or more entries, the list height is capped at a third of the screen
				// height.
				layoutParams.height = ((FreeApplication.getScreenHeight()) / 3);
				listView.setLayoutParams(layoutParams);
				// Scrolls only when the saved index is at least height / 60. For example, a height
				// of 600 gives 10, so index 12 is scrolled to and index 5 is not.
				if(typeSelect >= layoutParams.height/60)
				listView.setSelection(typeSelect);
				searParAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.ly_sort:
			view.setPadding(showC.getWidth() + showP.getWidth(), 0, 0, 0);
			break;
		// 地区
		default:
			view.setPadding(0, 0, 0, 0);
			if (types!=null && types.size() >= 4) {
				layoutParams.height = ((FreeApplication.getScreenHeight()) / 3);
				listView.setLayoutParams(layoutParams);
				if(typeArea >= layoutParams.height/60)
				listView.setSelection(typeArea);
				searParAdapter.notifyDataSetChanged();
			}

		}

		// The popup fills the screen. A finger-up on its own view, outside what the list consumes,
		// closes it and clears the flags; returning true keeps the touch from passing through.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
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

		// The adapter gets the bar's label so that setOnClick receives it and writes the chosen
		// text into it.
		searParAdapter.setView(tv);

		searParAdapter.setOnButtonListener(this);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.showAsDropDown(v, 0, 2);
		// setOutsideTouchable takes effect together with a background drawable, and update applies
		// both to the popup already shown.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
	}

	/**
	 * 触摸事件
	 */

	@Override
	public void setTouch() {
		// The list's touch hook uses the touch to close the keyboard first, otherwise to close an
		// open popup. isOnItem ends up true when the touch did one of those, so the matching row
		// tap is ignored.
		if (isKeyborad) {

			manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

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
	 * 点击item触发详情
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Store rows are offset by one: position 0 and positions past the data are not stores. For
		// example, position 3 opens allStoresInfos.get(2).
		if (!isOnItem && position!=0 && position<=allStoresInfos.size()) {
			AllStoresInfo allStoresInfo;

				allStoresInfo = allStoresInfos.get(position-1);
				
				Intent intent = new Intent(getActivity(),
						StoreInformationActivity.class);
				intent.putExtra("StoresInfo", allStoresInfo);
				startActivity(intent);
			

		}
	}

	@Override
	public void onRefresh() {
		// Resets paging and locates again. The fresh position triggers the request, and since
		// isLoadMore is false, the handler replaces the list.
		total = 0;
		downloads = 0;
		isLoadMore = false;
		location();
	}

	/**
	 * 回车事件
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action hides the keyboard, but any editor action closes an open popup.
		// Returning false keeps the default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 隐藏键盘
			((InputMethodManager) v.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getActivity().getCurrentFocus()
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
	public void getProtocolAddrSuccess(ArrayList<String> types) {
		// Message codes posted to the handler: 0 stores loaded, 1 stores failed, 2 areas loaded, 3
		// classes loaded, 4 classes failed, 5 areas failed.
		this.types = types;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void getProtocolAddrFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(5);

	}

	@Override
	public void getProtocolClassSuccess(ArrayList<ClassType> classTypes) {

		this.classTypes = classTypes;
		handler.sendEmptyMessage(3);
	}

	@Override
	public void getProtocolClassFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(4);
	}

	@Override
	public void getProtocolsShoppingSuccess(
			ArrayList<AllStoresInfo> allStoresInfo, int total, int downloads) {

		this.total = total;
		this.downloads = downloads;
		// In append mode the new page is added to the held list, so 10 held plus a page of 10
		// gives 20. Otherwise the page replaces the list.
		if(isLoadMore){
			if(this.allStoresInfos != null){
				this.allStoresInfos.addAll(allStoresInfo);
			}else{
				this.allStoresInfos = allStoresInfo;
			}
		} else {
			this.allStoresInfos = allStoresInfo;
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolsShoppingFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	/**
	 * Runs the view and database work for each message code posted by the delegate callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Both the refresh and the load-more indicators are ended, whichever one started
				// the request.
				listView.onRefreshComplete();
				listView.onLoadComplete();
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				listView.setResultSize(downloads);
				if (allStoresInfos != null) {
					// On a replace, the adapter is set again so the list starts from the top. On
					// an append, only the data is refreshed, so the scroll position stays.
					if(!isLoadMore){
						listView.setAdapter(allStoresAdapter);
					}
					// 更新数据
					allStoresAdapter.setList(allStoresInfos);
					allStoresAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				listView.onRefreshComplete();
				listView.onLoadComplete();
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				MyToast.ShowToast(getActivity(), errorMessage);
				break;

			// The area names become AreaInfo rows. The table is emptied and rewritten so that
			// findTypes can serve these names when a later request fails.
			case 2:
				searParAdapter.setList(types);
				for (String area : types) {
					AreaInfo areaInfo = new AreaInfo();
					areaInfo.setArea(area);
					areaInfos.add(areaInfo);
				}
				SQLTools.getInstance()
						.Truncate(AreaInfo.class,
								SQLTools.getInstance().getDB());
				SQLTools.getInstance().insert(areaInfos, "",
						SQLTools.getInstance().getDB());

				break;
			case 3:

				// Caches the class types, then rebuilds the labels with the all-classes entry
				// first so that row positions line up with classTypes offset by one.
				SQLTools.getInstance().Truncate(ClassType.class,
						SQLTools.getInstance().getDB());
				SQLTools.getInstance().insert(classTypes, "",
						SQLTools.getInstance().getDB());
				className.add("全部分类");
				for (ClassType c : classTypes) {
					className.add(c.getType_desc());
				}
				searParAdapter.setList(className);

				break;
			case 4:

				// On failure, falls back to the cached class names and shows the server's message.
				findClassName();

				MyToast.ShowToast(getActivity(), errorMessage);
				break;

			case 5:

				// On failure, falls back to the cached area names and shows the server's message.
				findTypes();

				MyToast.ShowToast(getActivity(), errorMessage);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 当设置弹窗点击时触发
	 */

	@Override
	public void setOnClick(String s, View view, int pos) {
		// A new filter or sort restarts paging from zero, and clearing isLoadMore makes the
		// handler replace the list rather than append to it. Before the first position there is
		// nothing to request: the pick is kept, and the load that the position starts uses it.
		total = 0;
		downloads = 0;
		isLoadMore = false;
		if (progressDialog != null)
			progressDialog.show();
		// 初始化片区赋值各自的值
		TextView tv = (TextView) view;
		// view is the bar label passed in through setView, so the bar now shows the pick.
		tv.setText(s);

		if (isArea) {
			// The all-areas label clears the region filter, and its position is still kept for
			// scrolling.
			if ("全部地区".equals(s)) {
				s = null;
			}
			typeArea = pos;
			region = s;
		} else if (isClass) {

			typeSelect = pos;
			// Row 0 clears the class filter. Any other row sends its class code, so pos 3 uses
			// classTypes.get(2).
			if ("全部分类".equals(s) || pos == 0) {
				s = null;
			} else {
				s = classTypes.get(pos - 1).getType_code();
			}
			type = s;
		} else if (isSort) {
			// A label that matches none of these leaves order_rule as it was.
			if ("默认排序".equals(s) || "距离".equals(s)) {
				order_rule = 3;
			} else if ("销售".equals(s)) {
				order_rule = 2;
			} else if ("搜索".equals(s)) {
				order_rule = 1;
			}

		}
		if (station != null)
			getNetWork(station, region, type, order_rule);

		popupWindow.dismiss();
		popupWindow = null;
	}

	/**
	 * 滑动时也可触发
	 */

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// 按下时隐藏键盘
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getActivity().getCurrentFocus() != null
				&& getActivity().getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return true;
	}

	@Override
	public void onLoad() {

		// Puts the fragment in append mode. When the server's total exceeds what has been
		// downloaded, the next page is requested; otherwise the list is given downloads % 10, so
		// 23 gives 3.
		isLoadMore = true;

		if (total > downloads) {
			listView.setResultSize(downloads);
			getNetWork(station, region, type, order_rule);
		} else {
			listView.setResultSize(downloads%10);
		}

	}
	/**
	 * 本地数据库取地区信息
	 */
	public void findTypes() {
		// A non-empty list is cleared and refilled in place; otherwise a new one is made. If the
		// reflective select fails, the exception is only printed and the list stays empty.
		if(types != null && types.size() > 0){
			types.clear();
		} else {
			types = new ArrayList<String>();
		}
		try {
			areaInfos = SQLTools.getInstance().select(AreaInfo.class, "",
					SQLTools.getInstance().getDB());
			for(AreaInfo area : areaInfos){
				types.add(area.getArea());
			}
			searParAdapter.setList(types);
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 本地数据库取分类名字
	 */
	public void findClassName(){
		// Rebuilds the labels with the all-classes entry first, then one entry for each cached
		// type. classTypes is replaced by the same rows, so positions stay aligned.
		className.clear();
		try {
			//sql查询语句
			classTypes = SQLTools.getInstance().select(ClassType.class, "", SQLTools.getInstance().getDB());
			className.add("全部分类");
			for(ClassType c : classTypes){
				className.add(c.getType_desc());
			}
			searParAdapter.setList(className);
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
