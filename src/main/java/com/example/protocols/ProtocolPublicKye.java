/*
 * Requests a key from the gateway and returns the protected_key value of the reply. Unlike most
 * sibling protocols, it also exposes getters for Marked, MAC and JsonToStr. packageProtocol passes
 * them to Tools.getPacket in the order Marked, JsonToStr, MAC, whatever the order in which the
 * fields are declared.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolPublicKye extends ProtocolBase {
	private String Marked;
	private String MAC;
	private String JsonToStr;

	ProtocolPublicKyeDelegate delegate;

	public ProtocolPublicKye setDelegate(ProtocolPublicKyeDelegate delegate) {
		this.delegate = delegate;
		return this;
	}



	@Override
	public String getUrl() {

		return "https://www.paygateway.example/igateway/BizRequest.action";
	}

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

	public interface ProtocolPublicKyeDelegate {
		public void getProductSuccess(String str);

		public void getProductFailed(String errStr);
		public void deptSessionException(String str);
	}

	@Override
	public String packageProtocol() {
		return Tools.getPacket("1", Marked, "1", JsonToStr, MAC);

	}

	@Override
	public boolean parseProtocol(String strResponse) {

		// Null is checked first here and yields a fixed failure message; the reply is parsed only
		// in the else branch.
		if (strResponse == null) {
			delegate.getProductFailed("检查是否连接网络？");
			

		} else {
			String strJson = Tools.getStrJson(strResponse);
			JSONTokener _jsonRoot = new JSONTokener(strJson);

			try {

				JSONObject _Json = (JSONObject) _jsonRoot.nextValue();
				String restr = _Json.getString("result");
				if ("00".equals(restr)) {
					// On "00", the protected_key string is passed to the delegate as read, with no
					// further decoding.
					String protected_key = _Json.getString("protected_key");
					delegate.getProductSuccess(protected_key);
				} else {

					String errors = _Json.getString("errors");

					delegate.getProductFailed(errors);
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
		// Always false; the key reaches the caller only through getProductSuccess.
		return false;
	}

	@Override
	public JSONObject jsonObject() {

		return null;
	}

}
