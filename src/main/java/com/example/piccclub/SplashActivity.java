/*
 * Startup screen that chains three network requests: the update check, then the categories, then
 * the areas. Each delegate callback stores its result in a field and posts a code to one Handler,
 * so all storage and navigation run in handleMessage. Code 0 may start UpdataManager's update
 * check before requesting categories; 2 stores categories and requests areas; 3 stores areas and
 * opens MainActivity. Failures post 1 or 4 with errorMessage. When the server version is newer,
 * the screen stays open and UpdataManager's listener calls getFialed or getNextDown to decide
 * between continuing and finishing.
 */
package com.example.piccclub;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.SQLTools;
import com.example.Tools.Tools;
import com.example.Tools.UpdataManager;
import com.example.model.AreaInfo;
import com.example.model.ClassType;
import com.example.model.UpDataInfo;
import com.example.protocols.ProtocolClass;
import com.example.protocols.ProtocolType;
import com.example.protocols.ProtocolUpData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements ProtocolType.ProtocolTypeDelegate ,ProtocolClass.ProtocolClassDelegate ,UpdataManager.UpDataLinListener ,ProtocolUpData.ProtocolUpDataDelegate{

	private final int SPLASH_DISPLAY_LENGHT = 1500;// 延迟1.5秒
	private ArrayList<String> types;
	/**
	 * Filled in case 3 from the area strings.
	 */
	private ArrayList<AreaInfo> areaInfos = new ArrayList<AreaInfo>();
	private ArrayList<ClassType> classTypes;
	private String versionName;
	private UpdataManager updataManager;
	private UpDataInfo dataInfo;
	private String errorMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// UpdataManager reports its outcome back through this activity's UpDataLinListener
		// methods.
		updataManager = new UpdataManager(this).setOnUpDataListener(this);
		PackageManager packageManager = getPackageManager 
				();   
		    PackageInfo packageInfo;
			try {
				packageInfo = packageManager.getPackageInfo(
				        getPackageName(), 0);
				 // Stays null if the lookup fails.
				 versionName = packageInfo.versionName;   
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}   
		getNetWorkUpData();
		
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Shows the error, then opens MainActivity unless a newer server version is waiting on
			// the update flow.
			case 1: // 错误信息
			{
				if (!"".equals(errorMessage)) {
					MyToast.ShowToast(getApplicationContext(), errorMessage);
				}
				if (dataInfo != null) {
					if (compareVersion(versionName, dataInfo.getSoft_ver())<0) {
						return;
					}	
				}
				Intent intent = new Intent(getApplicationContext(),MainActivity.class);
				startActivity(intent);
				finish();
			}

				break;
			case 2: {
				// Truncate before insert, so the table is replaced rather than appended to.
				SQLTools.getInstance().Truncate(ClassType.class,
						SQLTools.getInstance().getDB());
				SQLTools.getInstance().insert(classTypes, "",
						SQLTools.getInstance().getDB());
				getNetWortType();
			}
				break;
			case 3:
				// Each area string is wrapped in an AreaInfo row.
				for (String area : types) {
					AreaInfo areaInfo = new AreaInfo();
					areaInfo.setArea(area);
					areaInfos.add(areaInfo);
				}
				SQLTools.getInstance().Truncate(AreaInfo.class,
						SQLTools.getInstance().getDB());
				SQLTools.getInstance().insert(areaInfos, "",
						SQLTools.getInstance().getDB());
				if (dataInfo != null) {
					if (compareVersion(versionName, dataInfo.getSoft_ver())<0) {
						return;
					}	
				}
				Intent intent = new Intent(getApplicationContext(),MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case 4: //检查更新失败
				MyToast.ShowToast(getApplicationContext(), errorMessage);
				getNetWortClassType();
				break;
			case 0:
				if (dataInfo!=null) {
					int con = compareVersion(versionName, dataInfo.getSoft_ver()) ;
					// Zero or above means the installed version is the same or newer, so nothing
					// is done.
					if (con >= 0) {
					}else {
						if (dataInfo.getDown_url().contains("http")) {
							updataManager.setApkUrl(dataInfo.getDown_url());						
						}else {
							updataManager.setApkUrl("http://"+dataInfo.getDown_url());
						}
						updataManager.checkUpdateInfo();
					}
				}
				// The category request runs whether or not the update check was started.
				getNetWortClassType();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Compares two dotted versions part by part, each part as a number (1.10 is after 1.9, 1.0 equals
	 * 1.00); a missing part counts as 0. Below 0 means a is older.
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Without leading zeros, a longer run of digits is the bigger number.
			String p = i < x.length ? x[i].replaceFirst("^0+", "") : "";
			String q = i < y.length ? y[i].replaceFirst("^0+", "") : "";
			// Only the sign matters: it is either a length difference or a String.compareTo
			// result. Example: "10" against "9" gives 2 - 1 = 1, so 1.10 is after 1.9; "0"
			// stripped becomes "", equal to a missing part. Parts that are not digits are compared
			// as plain text.
			int con = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
			if (con != 0)
				return con;
		}
		return 0;
	}
	/**
	 * Each request adds its own messageid to the base JSON from Tools.getJson and is sent through
	 * HttpsNetWork; the result comes back through a delegate method below.
	 */
	private void getNetWorkUpData(){
		ProtocolUpData dataupData = new ProtocolUpData().setDelegate(this);
		dataupData.setMAC("");
		dataupData.setMarked("");
		JSONObject json = Tools.getJson(this);
		try {
			json.put("messageid", "109011");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dataupData.setJsonToStr(json.toString());
		HttpsNetWork work = new HttpsNetWork();
		work.send(dataupData, 1);
	}
	
	// 获取分类信息
	private void getNetWortClassType() {
		ProtocolClass classs = new ProtocolClass().setDelegate(this);
		classs.setMAC("");
		classs.setMarked("");
		JSONObject json = Tools.getJson(SplashActivity.this);
		try {
			json.put("messageid", "108014");
			json.put("area", "3610");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		classs.setJsonToStr(json.toString());
		HttpsNetWork work = new HttpsNetWork();
		work.send(classs, 1);
	}

	// 获取地区信息
	private void getNetWortType() {
		ProtocolType pt = new ProtocolType().setDelegate(this);
		// Unlike the other two requests, this one passes Tools.getMac and Tools.getMarked values.
		pt.setMAC(Tools.getMac(""));
		pt.setMarked(Tools.getMarked(""));
		JSONObject json = Tools.getJson(SplashActivity.this);
		try {
			json.put("messageid", "109014");
			json.put("area", "3610");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pt.setJsonToStr(json.toString());
		HttpsNetWork work = new HttpsNetWork();
		work.send(pt, 1);
	}

	/**
	 * Each callback sets its field before posting, so the handler reads the stored value.
	 */
	@Override
	public void getProtocolAddrSuccess(ArrayList<String> type) {
		this.types = type;
		handler.sendEmptyMessage(3);
	}

	@Override
	public void getProtocolAddrFailed(String failedMessage) {
		this.errorMessage = failedMessage;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void getProtocolClassSuccess(ArrayList<ClassType> classTypess) {
		this.classTypes = classTypess;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void getProtocolClassFailed(String FaildMessage) {
		this.errorMessage = FaildMessage;
		handler.sendEmptyMessage(1);
	}
	@Override
	public void getUpDataSuccess(UpDataInfo data) {
		this.dataInfo = data;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getUpDataFailed(String failedMessage) {
		this.errorMessage = failedMessage;
		handler.sendEmptyMessage(4);
	}
	@Override
	public void getFialed() {
		if (dataInfo!=null) {
			if (dataInfo.getIs_must()==1) {
				MyToast.MyToast(getApplicationContext(), "版本为必要更新，无法进入应用！请下载并更新应用！");
				finish();
			}else {
				Intent intent = new Intent(getApplicationContext(),MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	@Override
	public void getNextDown() {
		// A null dataInfo counts as optional and continues to MainActivity.
		if (dataInfo!=null && dataInfo.getIs_must()==1) {
			MyToast.MyToast(getApplicationContext(), "版本为必要更新，无法进入应用！请下载并更新应用！");
			finish();
		}else {
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so the back key does not leave the splash screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
