/*
 * Fetches region names and delivers them as a plain list of strings. The three caller-set strings
 * go unchanged to Tools.getPacket. On "00", parseProtocol parses the LIST string as an array of
 * objects and appends each object's region value after a fixed first entry. Any other result
 * forwards errors to getProtocolAddrFailed.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolType extends ProtocolBase {
	
	public ProtocolType setDelegate(ProtocolTypeDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * Private, so setDelegate is the only way to assign it; parseProtocol calls it on each handled
	 * path.
	 */
	private ProtocolTypeDelegate delegate;
	
	public interface  ProtocolTypeDelegate {
		public void getProtocolAddrFailed(String errString);
		public void getProtocolAddrSuccess(ArrayList<String> tlist);	
	}
	
	private String Marked=null;
	private String JsonToStr=null;
	private String MAC=null;
	
	public void setMarked(String marked) {
		Marked = marked;
	}
	public void setJsonToStr(String jsonToStr) {
		JsonToStr = jsonToStr;
	}
	public void setMAC(String mAC) {
		MAC = mAC;
	}
	@Override
	public String getUrl() {
		return "https://www.payservice.example/igateway/BizRequest.action";
	}

	@Override
	public String packageProtocol() {
		return Tools.getPacket("1",Marked,"1",JsonToStr,MAC);
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if(strResponse!= null){
			String strJson=Tools.getStrJson(strResponse);
			JSONTokener jsonTokener=new JSONTokener(strJson);
			try {
				JSONObject _jsonRoot=(JSONObject)jsonTokener.nextValue();
				String resultCode=_jsonRoot.getString("result");
				if("00".equals(resultCode)){
					String LIST=_jsonRoot.getString("LIST");
					JSONTokener tokener=new JSONTokener(LIST);
					JSONArray _arrayRoot=(JSONArray) tokener.nextValue();
					ArrayList<String> types=new ArrayList<String>();
					// This fixed entry is always at index 0, so array element i lands at index i +
					// 1. An empty array yields a one-element list.
					types.add("全部地区");
					for (int i = 0; i < _arrayRoot.length(); i++) {
						JSONObject regionObject=(JSONObject)_arrayRoot.get(i);
						// Every element needs a region key. One missing key throws, discards the
						// whole list, and reports the fixed failure message.
						types.add(regionObject.getString("region"));
					}
					delegate.getProtocolAddrSuccess(types);
				}else {
					delegate.getProtocolAddrFailed(_jsonRoot.getString("errors"));
				}
			} catch (JSONException e) {
				// Logged, and reported as a failure.
				e.printStackTrace();
				delegate.getProtocolAddrFailed("请求通讯失败！");
			}
		}else {
			// A null response reports the same fixed message as a parse error.
			delegate.getProtocolAddrFailed("请求通讯失败！");
		}
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

}
