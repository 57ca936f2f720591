/*
 * Requests an image's detail from the gateway and passes the returned content_detail string to the
 * delegate's getDetailSuccess, whose parameter is named base64. Unlike the other gateway requests
 * here, the marked and MAC setters run their input through Tools.getMarked and Tools.getMac before
 * storing it. Callers therefore pass the user id and the MAC source, not finished values.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolImageDetail extends ProtocolBase{
	
	ProtocolDetailDelegate  delegate;
	private String Marked;
	private String JsonToStr;
	private String MAC;
	
	public interface ProtocolDetailDelegate{
		public void getDetailSuccess(String base64);
		public void getDetailFailed(String Error);
	}
	public void setMarked(String userid) {
		Marked = Tools.getMarked(userid);
	}
	public void setJsonToStr(String jsonToStr) {
		JsonToStr = jsonToStr;
	}
	public void setMAC(String mAC) {
		MAC = Tools.getMac(mAC);
	}	
	public ProtocolImageDetail setDelegate(ProtocolDetailDelegate delegate){
		this.delegate = delegate;
		return this;
	}
	
	@Override
	public String getUrl() {
			return "https://www.gateway.example/igateway/BizRequest.action";
	}
	@Override
	public String packageProtocol() {
		String packet = Tools.getPacket("1", Marked, "1", JsonToStr, MAC);
		return packet;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if(strResponse!=null) {
			String strJson = Tools.getStrJson(strResponse);
			try {
				JSONObject _jsonRoot = new JSONObject(strJson);
				String resultCode = _jsonRoot.getString("result");
				if("00".equals(resultCode)){
				  // A "00" reply without content_detail throws JSONException, so it still ends in
				  // the failure callback.
				  String detail = _jsonRoot.getString("content_detail");
				  delegate.getDetailSuccess(detail);
				}else{
					delegate.getDetailFailed(_jsonRoot.getString("errors"));
				}
			}catch(JSONException e){
				e.printStackTrace();
				delegate.getDetailFailed("请求通讯连接失败！");
			}
		}else{
			delegate.getDetailFailed("请求通讯连接失败！");
		}
		return false;
	}
}
