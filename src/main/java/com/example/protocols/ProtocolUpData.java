/*
 * Checks for an update record and delivers it as an UpDataInfo. setMarked and setMAC store the
 * results of Tools.getMarked and Tools.getMac, not their raw arguments, and packageProtocol sends
 * the stored values through Tools.getPacket. On result "00", parseProtocol tokenizes the VERINFO
 * string as an object and maps it with JsonUtil.getModelFomJO. Otherwise the errors text goes to
 * getUpDataFailed.
 */
package com.example.protocols;

import com.example.Tools.JsonUtil;
import com.example.Tools.Tools;
import com.example.model.UpDataInfo;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolUpData extends ProtocolBase {

	/**
	 * Returns this for chaining; the delegate must be set before parseProtocol runs.
	 */
	public ProtocolUpData setDelegate(ProtocolUpDataDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	ProtocolUpDataDelegate delegate;
	
	public interface  ProtocolUpDataDelegate {
		public void getUpDataFailed(String errString);
		public void getUpDataSuccess( UpDataInfo upDataInfo);	
	}
	
	private String Marked=null;
	private String JsonToStr=null;
	private String MAC=null;
	
	public void setMarked(String userid) {
		Marked = Tools.getMarked(userid);
	}
	public void setJsonToStr(String jsonToStr) {
		JsonToStr = jsonToStr;
	}
	public void setMAC(String mAC) {
		MAC = Tools.getMac(mAC);
	}

	@Override
	public String getUrl() {
		return "https://www.payservice.example/igateway/BizRequest.action";
	}

	@Override
	public String packageProtocol() {
		return Tools.getPacket("1",Marked, "1", JsonToStr, MAC);
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if(strResponse != null){
			String strJson = Tools.getStrJson(strResponse);
			JSONTokener jsonTokener = new JSONTokener(strJson);
			try {
				JSONObject _jsonRoot = (JSONObject) jsonTokener.nextValue();
				String resultCode = _jsonRoot.getString("result");
				if("00".equals(resultCode)){
					String VERINFO = _jsonRoot.getString("VERINFO");
					JSONTokener tokener = new JSONTokener(VERINFO);
					JSONObject object = (JSONObject) tokener.nextValue();
					// The model is built before the emptiness test, so even "{}" passes through
					// the mapper. The test compares the exact VERINFO text, not the parsed object.
					UpDataInfo upDataInfo = JsonUtil.getModelFomJO(UpDataInfo.class, object);
					// an empty VERINFO object means no update is available
					if("{}".equals(VERINFO) ){
						delegate.getUpDataSuccess(null );
					}else {
						delegate.getUpDataSuccess(upDataInfo);
					}
					
				}else {
					delegate.getUpDataFailed(_jsonRoot.getString("errors"));
				}
			} catch (JSONException e) {
				// On these exceptions only the stack trace is printed, and neither callback runs.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}else {
			// Only a null response reaches the failure callback with the fixed message.
			delegate.getUpDataFailed("请求通讯失败！");
		}
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

}
