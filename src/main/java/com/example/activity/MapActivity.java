/*
 * Shows a Baidu map centred on the device's position and marks nearby stores on it. findView sets
 * up the map and its listeners and starts a location client. The first usable fix in
 * MyLocationListenner records the position in the shared MyLatLng, sends a store query through
 * ProtocolAddr, recentres the map and stops location. The delegate callbacks keep the result in a
 * field and post to handler, which dismisses the progress dialog and then either draws one marker
 * per store or shows the error. Tapping a marker fills the single inflated popup view with the
 * store that markerMap's index picks from accStores.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMyLocationClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.cache.ImageLoader;
import com.example.model.AllStoresInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolAddr;
import com.example.protocols.ProtocolAddr.ProtocolAddrDelegate;
import com.example.util.MyLatLng;
import com.example.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale") public class MapActivity extends Activity implements OnClickListener,ProtocolAddrDelegate{
	
	private MapView mbMapView;
	private ImageLoader imageLoader;
	private View viewCache;
	private BaiduMap mBaiduMap;
	 public LocationClient mLocationClient = null;
	 private LocationClient mLocClient;
	
	private MyLocationListenner myListener = new MyLocationListenner();
	 private LocationMode locationMode;  
	 private InfoWindow mPopInfoWindow;
	 

		@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		findView();
	}
	
	/**
	 * The progress dialog shown here is cancelled only in handler, once the store query succeeds
	 * or fails, so it stays up until a usable location fix has arrived and the request has
	 * returned.
	 */
	private void findView(){
        progressDialog = MyProgressDialog.createDialog(this);  
	    progressDialog.show();  
		// Must run before the marker listener below is used, because that listener writes into the
		// popup views this call looks up.
		mapPop();
		imageLoader = new ImageLoader(this);
		mbMapView = (MapView) findViewById(R.id.bmapView);
      	myLatLng = MyLatLng.getInstance();
		locationMode = LocationMode.NORMAL;
		MapStatus mapStatus = new MapStatus.Builder().zoom(16).build();
		mBaiduMap = mbMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		//设置定位图层的显示方式
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mapStatusUpdate);
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型  
		// Asks for a fix every 1000 ms, but onReceiveLocation stops the client after the first
		// usable fix, so polling only lasts until then.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		
		mLocClient.start();
		// The button text comes from MyLatLng's address, which onReceiveLocation updates only for
		// network-type fixes; after a GPS or cache fix it keeps whatever MyLatLng already held.
		mBaiduMap.setOnMyLocationClickListener(new OnMyLocationClickListener() {
			
			@Override
			public boolean onMyLocationClick() {
				Button button = new Button(getApplicationContext());
				button.setText(myLatLng.getAddr());
				mInfoWindow = new InfoWindow(button, myLatLng.getLatLng(), -10);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return false;
			}
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener(){
            /**
             * 地图单击事件回调函数
             * @param point 点击的地理坐标
             */
			public void onMapClick(LatLng point){
				mBaiduMap.hideInfoWindow();
				// Clearing the flag means a later pan or zoom will not reopen the store popup that
				// this tap just hid.
				isMove = false;
			}
			/**
			 * 地图内 Poi 单击事件回调函数
			 * @param poi 点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi){
				return false;
			}
		});
		
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Setting isMove lets the next map movement re-show this popup in
				// onMapStatusChangeStart. The index comes from initOverlay, which stores each
				// marker's position in accStores.
				isMove = true;
				Integer index = markerMap.get(marker);
				final AllStoresInfo stroes = accStores.get(index);
				String name = stroes.getBranch_desc();
				tvStroeName.setText(name);
				tvPhone.setText(stroes.getSched_tel());
				if (stroes.getLogo() == null) {
					logo.setImageResource(R.drawable.ico_logonormal);
				}else {
					// Relative logo paths are appended to a fixed base URL.
					imageLoader.DisplayImage("http://payment.example/igateway"+stroes.getLogo(), logo,false,false,false);
				}
				// Both click listeners are replaced on every marker tap, so they always act on the
				// store that was tapped last.
				mapPop.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MapActivity.this, StoreInformationActivity.class);
						intent.putExtra("StoresInfo", stroes);
						startActivity(intent);
					}
				});
				imageTel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Tools.toTel(stroes.getSched_tel(), MapActivity.this);
					}
				});
				mBaiduMap.showInfoWindow(mPopInfoWindow);
				LatLng ll = marker.getPosition(); 
				// A new InfoWindow is built for each tap because the anchor position changes, and
				// the -47 y offset lifts it above the marker icon.
				mPopInfoWindow = new InfoWindow(mapPop, ll, -47);
				mBaiduMap.showInfoWindow(mPopInfoWindow);
				return false;
			}
		});
		
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				// Only the first movement after a marker tap re-shows the popup; the flag is then
				// cleared, so later movements leave the map as it is.
				if (isMove) {
					
					mBaiduMap.hideInfoWindow();
					mBaiduMap.showInfoWindow(mPopInfoWindow);
					isMove = false;
				}
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});

		View titleBar = findViewById(R.id.title_bar);
		TextView bBack = (TextView) titleBar.findViewById(R.id.tv_back);
		TextView tName = (TextView) titleBar.findViewById(R.id.tv_title);
		tName.setText("逛一逛(附近)");
		bBack.setOnClickListener(this);
		
	}
	
	private ArrayList<AllStoresInfo> accStores;
	private String addr;

	/**
	 * Sends one store query centred on the given latitude and longitude. The reply arrives through
	 * getProtocolAddrSuccess or getProtocolAddrFailed. If a JSON put fails, the error is only
	 * printed and the request still goes out with the fields added before it.
	 */
	private void getNewWork(Double addr_wd,Double addr_jd){
			ProtocolAddr addr = new ProtocolAddr().setDelegate(this);
			addr.setMAC(Tools.getMac(""));
			addr.setMarked(Tools.getMarked(""));
			JSONObject json  = Tools.getJson(this);
			try {
				json.put("messageid", "108033");
				json.put("addr_jd", addr_jd);
				json.put("addr_wd", addr_wd);
				json.put("distance", 5000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addr.setJsonToStr(json.toString());
			new HttpsNetWork().send(addr, 1);
	}
	
	@Override
	public void getProtocolAddrSuccess(ArrayList<AllStoresInfo> accStores) {
		// Kept in a field because the handler message carries no payload. The same applies to
		// errorMessage.
		this.accStores = accStores;
		handler.sendEmptyMessage(0);
	}
	private String errorMessage;
	@Override
	public void getProtocolAddrFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	private boolean isFirstLoc = true;// 是否首次定位

	private boolean isMove = false;

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mbMapView == null)
				return;
			// A failed result (no permission, signal or network) holds no position. Location keeps
			// running until a fix of one of these types comes.
			if (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeCacheLocation
					&& location.getLocType() != BDLocation.TypeOffLineLocation
					&& location.getLocType() != BDLocation.TypeNetWorkLocation)
				return;
			// Data for the blue location dot is built from the accuracy radius, heading and
			// coordinates of this fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Only network fixes update the stored address, because setIsNeedAddress results are
			// read here only for that type.
			if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				String addrStr = location.getAddrStr();
				// 在此处理定位结果
				myLatLng.setAddr(addrStr);
			}
			myLatLng.setLatitude(location.getLatitude());
			myLatLng.setLongitude(location.getLongitude());
			// One store request is sent per accepted fix. Because the first accepted fix stops the
			// client, this normally happens once.
			getNewWork(location.getLatitude(),location.getLongitude());
			mBaiduMap.setMyLocationData(locData);
			// The map is recentred only on the first fix. Stopping the client here ends the
			// repeating 1000 ms updates.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				if (mLocClient != null && mLocClient.isStarted()) {
				    mLocClient.stop();
						
				}

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
	private MyProgressDialog progressDialog; 
	/**
	 * Created with the no-argument constructor during activity construction, so messages run on
	 * that thread's looper. what 0 means success and what 1 means failure.
	 */
	private Handler handler = new Handler() {
	public void handleMessage(android.os.Message msg) {
			
		switch (msg.what) {
		case 0:
			progressDialog.cancel();
			// After onDestroy (mbMapView null) the map is gone and bdA recycled, so no markers.
			if (accStores != null && mbMapView != null) {
				initOverlay(accStores);
			}
			break;

		case 1:
			progressDialog.cancel();
			MyToast.ShowToast(MapActivity.this, errorMessage);
			break;
		}
	};
	};
	
	/**
	 * Adds one marker per store, reading addr_wd as latitude and addr_jd as longitude. A missing
	 * or non-numeric coordinate makes Double.parseDouble throw, which ends the loop. Each marker
	 * maps to its list position i, which onMarkerClick uses to look up the store.
	 */
	public void initOverlay(ArrayList<AllStoresInfo> accStores) {  
		for (int i = 0; i < accStores.size(); i++) {
			AllStoresInfo stroes = accStores.get(i);
			LatLng llA = new LatLng( Double.parseDouble(stroes.getAddr_wd()), Double.parseDouble(stroes.getAddr_jd()));
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)  
					.zIndex(1); 
			Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
			markerMap.put(marker, i);
		}
		
	}  

	/**
	 * A single icon is shared by every store marker and released in onDestroy, which is why
	 * handler skips initOverlay after teardown.
	 */
	private BitmapDescriptor bdA = BitmapDescriptorFactory  
			.fromResource(R.drawable.ico_mark_restaurant);  
	private InfoWindow mInfoWindow;
	private MyLatLng myLatLng;
	private View mapPop;
	private View layoutPop;
	private TextView tvStroeName;
	private TextView tvPhone;
	private ImageView imageTel;
	/**
	 * Marker objects are keys and their positions in accStores are values, as filled by
	 * initOverlay.
	 */
	private HashMap<Marker, Integer> markerMap = new HashMap<>();
	private ImageView logo;
	private TextView popupText;


	/**
	 * The popup layout is inflated once and reused for every tapped store, so only one store popup
	 * can exist at a time.
	 */
	public void mapPop() {
		mapPop = getLayoutInflater().inflate(R.layout.map_pop_view, null);
		layoutPop = mapPop.findViewById(R.id.ly_map_pop);
		tvStroeName = (TextView) mapPop.findViewById(R.id.tv_storename);
		tvPhone = (TextView) mapPop.findViewById(R.id.tv_phone);
		imageTel = (ImageView) mapPop.findViewById(R.id.image_tel);
		logo = (ImageView) mapPop.findViewById(R.id.image_logo);
	}

	@Override
	protected void onPause() {
		// The MapView must follow the activity lifecycle, so pause and resume are forwarded to it.
		mbMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mbMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location is stopped before the map is torn down. Setting mbMapView to null afterwards
		// makes the location listener and handler drop any results that arrive late.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.hideInfoWindow();
		mbMapView.onDestroy();
		mbMapView = null;
		bdA.recycle();
		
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
}
