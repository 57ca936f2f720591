/*
 * Keeps one shared position and address, committing each set value to SharedPreferences and
 * caching it in fields. The first getInstance call also fetches the preferences from Tools, which
 * every setter relies on. Getters read only the fields, so they give 0 or null until a setter has
 * run.
 */
package com.example.util;

import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;
import com.example.Tools.Tools;

public class MyLatLng {
	private  static MyLatLng myLatLng;
	private double latitude = 0;
	private double longitude = 0;
	private String addr;
	private static SharedPreferences preferences;
	public static MyLatLng getInstance(){
		if(myLatLng==null){
			myLatLng = new MyLatLng();
			preferences = Tools.getInstance().getPreferences();
		}
		return myLatLng;	
	}
	public void setLatitude(double latitude){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("latitude", String.valueOf(latitude));
		editor.commit();
		// Reads the committed string back; String.valueOf and parseDouble round-trip a double
		// unchanged, e.g. 24.5 becomes "24.5" and then 24.5 again.
		this.latitude = Double.parseDouble(preferences.getString("latitude", "24.485820"));
	}
	public void setLongitude(double longitude){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("longitude", String.valueOf(longitude));
		editor.commit();
		this.longitude = Double.parseDouble(preferences.getString("longitude", "118.182819"));
	}
	public LatLng getLatLng(){
		return new LatLng(latitude,longitude);
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("addr", addr);
		editor.commit();
		// On Android, passing null to putString removes the key, so setAddr(null) leaves addr at
		// the fallback text rather than null.
		this.addr = preferences.getString("addr", "我的位置");
	}
	public double getLatitude(){
		return this.latitude;
	}
	public double getLongitude(){
		return this.longitude;
	}
}
