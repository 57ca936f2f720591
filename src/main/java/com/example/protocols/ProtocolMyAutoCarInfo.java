/*
 * Loads or saves a user's car record through a REST service and reports a MyAutoCarInfo or an
 * error to a delegate. The request body is the JSON payload prefixed with "inJson=", and the
 * marked and MAC values are not added to it. A reply with statusCd "1000" is treated as a load and
 * fills the record from whichever car fields are present. A reply with no statusCd but with
 * successMsg goes to the save callback instead.
 */
package com.example.protocols;

import com.example.Tools.Tools;
import com.example.model.MyAutoCarInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolMyAutoCarInfo extends ProtocolRestful{

	ProtocolMyAutoCarInfoDelegate delegate;
	private String Marked = null;
	private String JsonToStr = null;
	private String MAC = null;

	public interface ProtocolMyAutoCarInfoDelegate {
		public void getMyAutoCarInfoSuccess(MyAutoCarInfo info);
		public void getMyAutoCarInfoFailed(String Error);
		public void saveMyAutoCarInfoSuccess(MyAutoCarInfo info);
		public void deptSessionException(String Error);
	}

	public void setMarked(String marked) {
		Marked = marked;
	}

	public void setJsonToStr(String jsonToStr) {
		JsonToStr ="inJson="+jsonToStr;
	}

	public void setMAC(String mAC) {
		MAC = mAC;
	}

	public ProtocolMyAutoCarInfo setDelegate(ProtocolMyAutoCarInfoDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.13:8090/np/jersey/jerseyService.do";
	}

	@Override
	public String packageProtocol() {
		return JsonToStr;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if(strResponse != null) {
			String strJson2 = Tools.getStrJson2(strResponse);	
			JSONTokener _jsonParser = new JSONTokener(strJson2);
			try {
				JSONObject _jsonRoot = (JSONObject) _jsonParser.nextValue();
				// The record is created before the response shape is known, so the save callback
				// receives a new MyAutoCarInfo with none of the response's fields set.
				MyAutoCarInfo myAutoCarInfoInfo = new MyAutoCarInfo();
				if (_jsonRoot.has("statusCd")) {
					String resultCode = _jsonRoot.getString("statusCd");
					if("1000".equals(resultCode)) {
						// userId is required here; without it the JSONException ends in the
						// network failure callback. Every other car field is optional and stays
						// unset when absent.
						myAutoCarInfoInfo.setUserId(_jsonRoot.getString("userId"));
						if(_jsonRoot.has("carId")){
							myAutoCarInfoInfo.setCarId(_jsonRoot.getString("carId"));
						}
						if (_jsonRoot.has("carSpecId")) {
							myAutoCarInfoInfo.setCarSpecId(_jsonRoot.getString("carSpecId"));
						}
						if (_jsonRoot.has("carName")) {
							myAutoCarInfoInfo.setCarName(_jsonRoot.getString("carName"));
						}
						if (_jsonRoot.has("carLicenseNo")) {
							myAutoCarInfoInfo.setCarLicenseNo(_jsonRoot.getString("carLicenseNo"));
						}
						if (_jsonRoot.has("carChassisNoSix")) {
							myAutoCarInfoInfo.setCarChassisNoSix(_jsonRoot.getString("carChassisNoSix"));
						}
						if(_jsonRoot.has("carDesc")){
							// The response key carDesc maps to setCarDescription, the only key
							// whose setter name differs from it.
							myAutoCarInfoInfo.setCarDescription(_jsonRoot.getString("carDesc"));
						}
						if (_jsonRoot.has("carInsuranceConpany")) {
							myAutoCarInfoInfo.setCarInsuranceConpany(_jsonRoot.getString("carInsuranceConpany"));
						}
						if (_jsonRoot.has("carBuyDate")) {
							myAutoCarInfoInfo.setCarBuyDate(_jsonRoot.getString("carBuyDate"));
						}
						if (_jsonRoot.has("carAuditDate")) {
							myAutoCarInfoInfo.setCarAuditDate(_jsonRoot.getString("carAuditDate"));
						}		
						if (_jsonRoot.has("driverAuditDate")) {
							myAutoCarInfoInfo.setDriverAuditDate(_jsonRoot.getString("driverAuditDate"));
						}		
						if (_jsonRoot.has("roadFeeAuditDate")) {
							myAutoCarInfoInfo.setRoadFeeAuditDate(_jsonRoot.getString("roadFeeAuditDate"));
						}		
						if (_jsonRoot.has("carPhoto")) {
							myAutoCarInfoInfo.setCarPhoto(_jsonRoot.getString("carPhoto"));
						}		
						delegate.getMyAutoCarInfoSuccess(myAutoCarInfoInfo);				
					}else{
						// Any statusCd other than "1000" gives a fixed service error, and the
						// server's code is not passed on.
						delegate.getMyAutoCarInfoFailed("服务异常！");
					}
				}else {
					if (_jsonRoot.has("successMsg")) {
						delegate.saveMyAutoCarInfoSuccess(myAutoCarInfoInfo);
					} else if(_jsonRoot.has("errMsg")){
						String msg = _jsonRoot.getString("errMsg");
						delegate.getMyAutoCarInfoFailed(msg);
					}else{
						delegate.getMyAutoCarInfoFailed("服务异常！");
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
				delegate.getMyAutoCarInfoFailed("网络请求失败！");
			}
		}else{
			delegate.getMyAutoCarInfoFailed("网络请求失败！");
		}
		return false;
	}
}
