/*
 * Holds the three request values for registration and builds its packet through Tools.getPacket,
 * like the other gateway protocols. parseProtocol ignores the reply and returns false, so no
 * RegistrationDelegate method is called from this class.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONObject;

public class ProtocolRegistration extends ProtocolBase {

	

	private String Marked = null;
	private String JsonToStr = null;
	private String MAC = null;

	public String getMarked() {
		return Marked;
	}

	public void setMarked(String marked) {
		Marked = marked;
	}

	public String getJsonToStr() {
		return JsonToStr;
	}

	public void setJsonToStr(String jsonToStr) {
		JsonToStr = jsonToStr;
	}

	public String getMAC() {
		return MAC;
	}

	public void setMAC(String mAC) {
		MAC = mAC;
	}

	RegistrationDelegate delegate;

	public ProtocolRegistration setDelegate(RegistrationDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	@Override
	public String getUrl() {

		return "https://www.paygateway.example/igateway/BizRequest.action";
	}

	/**
	 * getRegistrationSuccess takes no arguments, unlike the success callbacks of the other
	 * delegates, which carry parsed data.
	 */
	public interface RegistrationDelegate {

		public void getRegistrationSuccess();

		public void getRegistrationFailed(String strErr);

		public void deptSessionException(String str);
	}

	@Override
	public String packageProtocol() {

		return Tools.getPacket("1", Marked, "1", JsonToStr, MAC);

	}

	@Override
	public boolean parseProtocol(String strResponse) {

		// The reply is not read; the result is false for any input, including null.
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

}
