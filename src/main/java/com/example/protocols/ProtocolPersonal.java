/*
 * Fetches the user's personal details and maps them onto one PersonalInfo. The setters store the
 * three request values that packageProtocol uses. On result "00", parseProtocol reads the fields
 * from the top-level reply; on any other code it passes the errors text to the delegate.
 */
package com.example.protocols;

import com.example.Tools.Tools;
import com.example.model.PersonalInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolPersonal extends ProtocolBase {

	private String Marked = null;
	private String JsonToStr = null;
	private String MAC = null;

	public void setMarked(String marked) {
		Marked = marked;
	}

	public void setJsonToStr(String jsonToStr) {
		JsonToStr = jsonToStr;
	}

	public void setMAC(String mAC) {
		MAC = mAC;
	}

	/**
	 * Receives results and must be set before parseProtocol is called; setDelegate returns this
	 * for chaining.
	 */
	ProtocolPersonalDelegate delegate;

	public ProtocolPersonal setDelegate(ProtocolPersonalDelegate delegate) {
		this.delegate = delegate;
		return this;
	}



	@Override
	public String getUrl() {

		return "https://www.paygateway.example/igateway/BizRequest.action";
	}

	public interface ProtocolPersonalDelegate {
		public void getProductPersonalSuccess(PersonalInfo personalInfo);

		public void getProductPersonalFailed(String strErr);

		public void deptSessionException(String str);

	}

	@Override
	public String packageProtocol() {

		return Tools.getPacket("1", Marked, "1", JsonToStr, MAC);

	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (strResponse != null) {

			String strJson = Tools.getStrJson(strResponse);

			JSONTokener _jsonRoot = new JSONTokener(strJson);
			try {

				JSONObject jsonRoot = (JSONObject) _jsonRoot.nextValue();
				String resultCode = jsonRoot.getString("result");
				if ("00".equals(resultCode)) {// 成功的结果状态
					PersonalInfo personalInfo = new PersonalInfo();

					// These fields sit directly on the root object, not inside a nested JSON
					// string as in the list replies.
					personalInfo.setUser_no(jsonRoot.getString("user_no"));
					personalInfo.setUser_name(jsonRoot.getString("user_name"));
					personalInfo.setTel_no(jsonRoot.getString("tel_no"));
					// mail is optional; user_no, user_name and tel_no throw JSONException if
					// missing, and the delegate is then not called.
					if (jsonRoot.has("mail"))
						personalInfo.setMail(jsonRoot.getString("mail"));

					delegate.getProductPersonalSuccess(personalInfo);
				} else {
					String errStr = jsonRoot.getString("errors");

					delegate.getProductPersonalFailed(errStr);

				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		} else {

			// A null reply counts as a network failure and gets a fixed message.
			delegate.getProductPersonalFailed("网络请求失败！");
		}

		// Always false; the PersonalInfo reaches the caller only through the delegate.
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

}
