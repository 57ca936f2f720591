/*
 * Checks a user name with the gateway and reports pass or fail. The three request strings have
 * getters and setters and are passed unchanged to Tools.getPacket. parseProtocol calls the
 * no-argument success callback when result is "00". For any other result it passes the errors text
 * to the failure callback.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolVerifyUserName extends ProtocolBase {

	ProtocolVerifyUserNameDelegate delegate;
	/**
	 * Returns this so the delegate can be attached while building the request.
	 */
	public ProtocolVerifyUserName setDelegate(ProtocolVerifyUserNameDelegate delegate) {
		this.delegate = delegate;
		return this;
	}
	
	public interface ProtocolVerifyUserNameDelegate{
		public void getVerifyUserNameFailed(String errString);
		public void getVerifyUserNameSuccess();
		public void deptSessionException(String string);
	}
	
	private String Marked;
	public String getMarked() {
		return Marked;
	}
	public void setMarked(String marked) {
		Marked = marked;
	}
	public String getMAC() {
		return MAC;
	}
	public void setMAC(String mAC) {
		MAC = mAC;
	}
	public String getJsonToStr() {
		return JsonToStr;
	}
	public void setJsonToStr(String jsonToStr) {
		JsonToStr = jsonToStr;
	}
	private String MAC;
	private String JsonToStr;
	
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
		if(strResponse == null){
			// The null case is handled first here, with its own fixed message.
			delegate.getVerifyUserNameFailed("检查网络是否可用？");
		}else {
			String strJson=Tools.getStrJson(strResponse);
			JSONTokener jsonTokener=new JSONTokener(strJson);
			JSONObject _Json;
			try {
				_Json = (JSONObject)jsonTokener.nextValue();
				if("00".equals(_Json.getString("result"))){
					delegate.getVerifyUserNameSuccess();
				}else {
					
					delegate.getVerifyUserNameFailed(_Json.getString("errors"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// The outcome is reported only through the delegate; the method returns false on every
		// path.
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

}
