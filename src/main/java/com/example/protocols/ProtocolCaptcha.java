/*
 * Requests a verification code and tells the delegate whether the server accepted it. "00" gives a
 * fixed success message, and other codes forward the server's errors text. A null body or an
 * unreadable reply gives a fixed failure message. The packet is built from caller-set strings with
 * Tools.getPacket.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolCaptcha extends ProtocolBase {
	ProtocolCaptchaDelegate delegate;

	private String JsonToStr = null;
	private String MAC = null;
	private String Marked = null;

	public ProtocolCaptcha setDelegate(ProtocolCaptchaDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setJsonToStr(String jsonToStr) {
		JsonToStr = jsonToStr;
	}

	public void setMAC(String mAC) {
		MAC = mAC;
	}

	public void setMarked(String marked) {
		Marked = marked;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public String packageProtocol() {
		// Marked, JsonToStr and MAC are passed in the same order as the other gateway protocols
		// use, whatever order the fields are declared in.
		return Tools.getPacket(TYPE, Marked, PACKETS_TYPE, JsonToStr, MAC);
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if(strResponse != null){
            String strJson = Tools.getStrJson(strResponse);
            JSONTokener tokener = new JSONTokener(strJson);
            try {
				// The cast assumes the root is a JSON object. A top-level array throws
				// ClassCastException, which the JSONException catch does not handle.
				JSONObject _jsonRoot = (JSONObject)tokener.nextValue();

				String resultCode = _jsonRoot.getString("result");

				if("00".equals(resultCode)){

                    delegate.getProductCaptchaSuccess("验证码发送成功！");

                } else{
                    // A missing errors key throws, so the catch's fixed message is sent instead.
                    delegate.getProductCaptchaFailed(_jsonRoot.getString("errors"));
                }
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getProductCaptchaFailed("请求验证码失败！");
			}


		}else {
            delegate.getProductCaptchaFailed("请求验证码失败！");
		}
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

	/**
	 * parseProtocol calls at most one of the two Captcha methods per response.
	 */
	public interface ProtocolCaptchaDelegate {
		void getProductCaptchaSuccess(String msgSucc);

		void getProductCaptchaFailed(String msg);

		void deptSessionException(String errors);
	}

}
