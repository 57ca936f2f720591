/*
 * Fetches login information from the gateway and reports the returned user_id, or an error, to a
 * delegate. Unlike the login request, it does not store the id in Tools. Callers set the marked
 * value, JSON payload and MAC before the request is packaged.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolLoginInfo extends ProtocolBase {

	ProtocolLoginInfoDelegate delegate;
	private String Marked = null;
	private String JsonToStr = null;
	private String MAC = null;
	
	public interface ProtocolLoginInfoDelegate {
		public void getProtocolLoginInfoSuccess(String user_id);
		public void getProtocolLoginInfoFailed(String Error);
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

	public ProtocolLoginInfo setDelegate(ProtocolLoginInfoDelegate delegate) {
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
		if(strResponse != null) {
			String strJson = Tools.getStrJson(strResponse);	
			JSONTokener _jsonParser = new JSONTokener(strJson);
			try {
				// nextValue reads the first JSON value from the extracted text. A parse error, or
				// a missing result, user_id or errors key, raises JSONException and lands in the
				// catch.
				JSONObject _jsonRoot = (JSONObject) _jsonParser.nextValue();
				String resultCode = _jsonRoot.getString("result");
				if("00".equals(resultCode)) {
					delegate.getProtocolLoginInfoSuccess(_jsonRoot.getString("user_id"));
				}else{
					delegate.getProtocolLoginInfoFailed(_jsonRoot.getString("errors"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getProtocolLoginInfoFailed("通信连接失败！");
			}
		}else{
			// Null responses and unparseable ones share the same fixed failure message, so the
			// delegate can't tell them apart.
			delegate.getProtocolLoginInfoFailed("通信连接失败！");
		}
		return false;
	}
}
