/*
 * Performs a gateway login and reports either the user id or an error to a
 * ProtocolProductDelegate. The request is built by Tools.getPacket from the marked value, JSON
 * payload and MAC, which are set beforehand. On success the id is also stored in the Tools
 * singleton, so later requests can read it.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolLogin extends ProtocolBase {

	ProtocolProductDelegate delegate;
	private String Marked;	
	private String JsonToStr;
	private String MAC;
	
	public ProtocolLogin setDelegate(ProtocolProductDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setMarked(String marked) {
		Marked = marked;
	}
	
	public void setMAC(String mAC) {
		MAC = mAC;
	}
	public void setJsonToStr(String jsonToStr) {
		JsonToStr = jsonToStr;
	}

	@Override
	public String getUrl() {
		return "https://www.gateway.example/igateway/BizRequest.action";
	}

	@Override
	public String packageProtocol() {
		String packet = Tools.getPacket("1", Marked, "1", JsonToStr,MAC);
		return packet;
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		// A null response is reported as a failure before any parsing.
		if (strResponse == null) {
			delegate.getProductLoginFailed("网络请求失败！");
		}else{
			String strJson = Tools.getStrJson(strResponse);
			JSONTokener _joParser = new JSONTokener(strJson);
			try {
				JSONObject _joRoot = (JSONObject) _joParser.nextValue();			

					if (_joRoot.getString("result").equals("00")) {
						// The id is stored before the delegate is called, so code run from the
						// success callback already finds it in Tools.
						Tools.getInstance().setUserId(_joRoot.getString("user_id"));
						delegate.getProductLoginSuccess(_joRoot.getString("user_id"));
					} else {
						delegate.getProductLoginFailed(_joRoot.getString("errors"));
					}
				 
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getProductLoginFailed("网络请求失败！");
			}
		}
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

	public interface ProtocolProductDelegate {
		public void getProductLoginSuccess(String user_id);

		public void getProductLoginFailed(String Error);

		/**
		 * This class never calls this method, but implementers must still supply it.
		 */
		public void deptSessionException(String Error);
		
		}
	}
