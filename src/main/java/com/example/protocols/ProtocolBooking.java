/*
 * Sends a booking request built from three caller-set strings and reports the outcome to a
 * delegate. Result "00" yields a fixed success message, and any other code forwards the server's
 * errors text. A null body or a JSON failure yields a fixed failure message. There is no explicit
 * constructor, and the delegate is set through setDelegate.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolBooking extends ProtocolBase {
	ProtocolBookingDelegate delegate;

	private String Marked = null;
	private String JsonToStr = null;
	private String MAC = null;

	public ProtocolBooking setDelegate(ProtocolBookingDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setMarked(String marked) {
		this.Marked = marked;
	}

	public void setJsonToStr(String jsonToStr) {
		JsonToStr = jsonToStr;
	}

	public void setMAC(String mAC) {
		this.MAC = mAC;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public String packageProtocol() {
		return Tools.getPacket(TYPE, Marked, PACKETS_TYPE, JsonToStr, MAC);
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

	@Override
	public boolean parseProtocol(String body) {
		if(body != null){
            // The body is unwrapped with Tools.getStrJson. Only the result code is read on
            // success; no other reply fields are used.
            String strJson = Tools.getStrJson(body);
            JSONTokener jsonTokener = new JSONTokener(strJson);
            JSONObject _jsonRoot;
            try {
                _jsonRoot = (JSONObject)jsonTokener.nextValue();

                String resultCode = _jsonRoot.getString("result");

                if("00".equals(resultCode)){

                    delegate.getProtocolBookingSuccess("预约成功！");

                } else{
                    // If errors is absent, getString throws, and the catch sends the fixed failure
                    // message instead.
                    delegate.getProtocolBookingFailed(_jsonRoot.getString("errors"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getProtocolBookingFailed("请求通讯失败！");
            }

        } else {
            delegate.getProtocolBookingFailed("请求通讯失败！");
        }
		// Always false; the delegate alone carries the result.
		return false;
	}

	public interface ProtocolBookingDelegate{
		void getProtocolBookingFailed(String msg);
		void getProtocolBookingSuccess(String msgSucc);
	}
}
