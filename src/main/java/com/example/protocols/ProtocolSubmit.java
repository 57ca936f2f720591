/*
 * Sends a submission packet and reports the cert_no the server returns. packageProtocol passes the
 * three caller-set strings unchanged to Tools.getPacket. parseProtocol reads the reply object. On
 * result "00" it hands cert_no to the success callback; otherwise it passes the errors text to the
 * failure callback.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolSubmit extends ProtocolBase {

	/**
	 * Returns this so the delegate can be set in the same expression that creates the request.
	 */
	public ProtocolSubmit setDelegate(ProtocolSubmitDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	ProtocolSubmitDelegate delegate;
	
	public interface  ProtocolSubmitDelegate {
		public void getProtocolSubmitFailed(String errString);
		public void getProtocolSubmitSuccess(String cert_no );	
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
		if(strResponse != null){
			String strJson=Tools.getStrJson(strResponse);
			JSONTokener jsonparser=new JSONTokener(strJson);
			try {
				JSONObject object=(JSONObject) jsonparser.nextValue();
				String result=object.getString("result");
				if ("00".equals(result)) {
					// cert_no is required when result is "00"; without it the JSONException is
					// reported as a failure.
					String cert_no=object.getString("cert_no");
					delegate.getProtocolSubmitSuccess(cert_no);
				}else {
					// A missing errors key throws JSONException, so the fixed message below is
					// reported instead.
					delegate.getProtocolSubmitFailed(object.getString("errors"));
				}
			} catch (JSONException e) {
				// Parse errors are logged and reported as a failure.
				e.printStackTrace();
				delegate.getProtocolSubmitFailed("请求通讯失败！");
			}
		}else {
			// A null response reports the same fixed message as a parse error.
			delegate.getProtocolSubmitFailed("请求通讯失败！");
		}
		// Success or failure is reported only through the delegate; every path returns false.
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

}
