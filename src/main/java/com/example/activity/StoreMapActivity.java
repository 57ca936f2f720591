/*
 * Shows a map centred on one store passed under "allStoresInfo", with a marker for that store and
 * the user's own location. findView builds the popup view first, sets zoom 16, then starts a
 * LocationClient whose listener updates the shared MyLatLng and the location layer. After the
 * first fix the listener cancels the progress dialog and stops the client. Tapping the marker
 * fills and shows the popup, which opens StoreInformationActivity or dials the store; tapping the
 * own-location dot shows its address; tapping the map hides any info window. Lifecycle methods
 * forward to the MapView.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.Tools.Tools;
import com.example.cache.ImageLoader;
import com.example.model.AllStoresInfo;
import com.example.piccclub.R;
import com.example.util.MyLatLng;
import com.example.view.MyProgressDialog;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class StoreMapActivity extends Activity implements View.OnClickListener {

	private MapView mbMapView;
	private BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode locationMode;
	private InfoWindow mInfoWindow;
	private InfoWindow popInfoWindow;
	private TextView tvStroeName;
	private TextView tvPhone;
	private ImageView imageTel;
	private TextView popupText;
	private View viewCache;
	private View mapPop;
	/**
	 * Shared holder of the last fix and its address, read when the location dot is tapped.
	 */
	private MyLatLng myLatLng;
	public MyLocationListenner myListener = new MyLocationListenner();
	public LocationClient mLocationClient = null;
	/**
	 * True until the first location arrives. It controls cancelling the dialog and stopping
	 * location updates.
	 */
	private boolean isFirstLoc = true;
	private LocationClient mLocClient;
	private MyProgressDialog progressDialog;
	private View layoutPop;
	/**
	 * Marker icon for the store. It is recycled in onDestroy, so it must not be used after that.
	 */
	private BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.ico_mark_restaurant);
	private ArrayList<AllStoresInfo> accStores;
	private AllStoresInfo allStoresInfo;
	private ImageView logo;
	private ImageLoader imageLoader;
	private String addr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_map);
		findView();
	}

	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.setMessage("定位中...");
		progressDialog.show();
		imageLoader = new ImageLoader(this);
		Intent intent = this.getIntent();
		allStoresInfo = (AllStoresInfo) intent.getSerializableExtra("allStoresInfo");
		// Must run after imageLoader is created and allStoresInfo is read, since mapPop loads the
		// store logo at once.
		mapPop();
		mbMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mbMapView.getMap();
		myLatLng = MyLatLng.getInstance();
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		MapStatus mMapStatus = new MapStatus.Builder().zoom(16).build();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Normal mode with direction shown and the default location icon, passed as null.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				locationMode, true, null));
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a fix every 1000 ms with address and heading in bd09ll coordinates, but the
		// listener stops the client after the first fix.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {

			@Override
			public boolean onMyLocationClick() {
				Button button = new Button(getApplicationContext());
				button.setText(myLatLng.getAddr());
				// The info window sits 10 pixels above the stored location and shows the last
				// address kept in MyLatLng.
				mInfoWindow = new InfoWindow(button, myLatLng.getLatLng(), -10);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return false;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				// There is only one marker, so the popup always shows allStoresInfo and takes
				// nothing from the tapped marker.
				tvStroeName.setText(allStoresInfo.getBranch_desc());
				tvPhone.setText(allStoresInfo.getSched_tel());
				// Both click listeners are set again on every marker tap, each replacing the
				// previous one.
				mapPop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StoreMapActivity.this ,StoreInformationActivity.class);
						intent.putExtra("StoresInfo",allStoresInfo);
						startActivity(intent);
					}
				});
				imageTel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tools.toTel(allStoresInfo.getSched_tel(), getApplicationContext());
					}
				});
				LatLng ll = marker.getPosition();
				// The popup is anchored to the marker position with a y offset of -47.
				popInfoWindow = new InfoWindow(layoutPop, ll, -47);
				mBaiduMap.showInfoWindow(popInfoWindow);
				return false;
			}
		});
		
		View view = findViewById(R.id.title_bar);
		TextView bar = (TextView) view.findViewById(R.id.tv_back);
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		tv.setText("地图");
		bar.setOnClickListener(this);
		accStores = new ArrayList<AllStoresInfo>();
		accStores.add(allStoresInfo);
		//加载商户地址
		if(allStoresInfo.getAddr_jd() == null || allStoresInfo.getAddr_wd() == null){
			return;
		}
		initOverlay(accStores);
		
		// Latitude comes from addr_wd and longitude from addr_jd, the same mapping initOverlay
		// uses.
		LatLng cenpt = new LatLng( Double.parseDouble(allStoresInfo.getAddr_wd()),   
		                            Double.parseDouble(allStoresInfo.getAddr_jd()));
		 MapStatusUpdate mMapStatusUpdate1 = MapStatusUpdateFactory   
		                   .newLatLng(cenpt);  
		 mBaiduMap.animateMapStatus(mMapStatusUpdate1);
	}
	/**
	 * 加载商户标注
	 * @param accStores
	 */
	public void initOverlay(ArrayList<AllStoresInfo> accStores) {
		// Adds one marker per store at z-index 1 using the shared bdA icon. A non-numeric
		// coordinate makes parseDouble throw NumberFormatException.
		for (int i = 0; i < accStores.size(); i++) {
			AllStoresInfo stroes = accStores.get(i);
			LatLng llA = new LatLng(Double.parseDouble(stroes.getAddr_wd()),
					Double.parseDouble(stroes.getAddr_jd()));
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
					.zIndex(1);
			mBaiduMap.addOverlay(ooA);
		}
	}

	/**
	 * 加载弹窗
	 */
	public void mapPop() {
		// Inflated without a parent. layoutPop, the inner container, is the view passed to the
		// InfoWindow in the marker listener.
		mapPop = getLayoutInflater().inflate(R.layout.map_pop_view, null);
		layoutPop = mapPop.findViewById(R.id.ly_map_pop);
		tvStroeName = (TextView) mapPop.findViewById(R.id.tv_storename);
		tvPhone = (TextView) mapPop.findViewById(R.id.tv_phone);
		imageTel = (ImageView) mapPop.findViewById(R.id.image_tel);
		logo = (ImageView) mapPop.findViewById(R.id.image_logo);
		imageLoader.DisplayImage( "http://gateway.example/igateway" + allStoresInfo.getLogo(), logo, false, false,
				false);
	}

	// 定位的监听函数
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView 销毁后不在处理新接收的位置
			if (location == null || mbMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection()).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// The address is only taken for GPS, cached, offline or network fixes. Other fix types
			// still update the coordinates and the map dot.
			if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeCacheLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
				String addr = location.getAddrStr();
				myLatLng.setAddr(addr);
			}
			myLatLng.setLatitude(location.getLatitude());
			myLatLng.setLongitude(location.getLongitude());
			mBaiduMap.setMyLocationData(locData);

			// Only the first fix closes the dialog. The client is stopped at that point, so later
			// scans do not refresh the dot.
			if (isFirstLoc) {
				progressDialog.cancel();
				isFirstLoc = false;
				if (mLocClient != null && mLocClient.isStarted()) {
					mLocClient.stop();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		// Forwards the pause to the MapView before the activity pauses.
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
		// Stops locating and disables the location layer before destroying the map. Setting
		// mbMapView to null makes any later location callback return early.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mbMapView.onDestroy();
		mbMapView = null;
		bdA.recycle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		}
	}
}
