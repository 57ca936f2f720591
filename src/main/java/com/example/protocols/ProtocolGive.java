/*
 * Sends a give request to a fixed gateway endpoint and reports the result to a delegate. Callers
 * set the marked value, JSON payload and MAC, then the delegate, before the request is packaged
 * with Tools.getPacket and the response parsed. parseProtocol returns false on every path and
 * reports the outcome only through the delegate.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolGive extends ProtocolBase{
	
	ProtocolGiveDelegate delegate;
	private String Marked = null;
	private String JsonToStr = null;
	private String MAC = null;

	public interface ProtocolGiveDelegate{
		public void getProtocolGiveSuccess();
		public void getProtocolGiveFailed(String Error);
	}
	public ProtocolGive setDelegate(ProtocolGiveDelegate delegate){
		this.delegate = delegate;
		return this;
	}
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
	public String getUrl(){
		return "https://www.gateway.example/igateway/BizRequest.action";
	}
	public String packageProtocol(){
		String packet = Tools.getPacket("1", Marked, "1", JsonToStr,MAC);
		return packet;
	}
	
	@Override
	public JSONObject jsonObject() {
		return null;
	}
	@Override
	public boolean parseProtocol(String strResponse) {
		// A null response means no reply arrived, so it goes straight to the failure callback with
		// a fixed message.
		if (strResponse != null) {
			String strJson = Tools.getStrJson(strResponse);
			JSONTokener _jsonParser = new JSONTokener(strJson);		
			try {
				JSONObject _jsonRoot = (JSONObject) _jsonParser.nextValue();
				String resultCode = _jsonRoot.getString("result");
				// Only the result code "00" counts as success; any other code passes the server's
				// "errors" text to the failure callback.
				if ("00".equals(resultCode)) {				
					delegate.getProtocolGiveSuccess();
				} else {
					delegate.getProtocolGiveFailed(_jsonRoot.getString("errors"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}else{
			delegate.getProtocolGiveFailed("请求通讯失败！");
			}
		return false;
	}
}
