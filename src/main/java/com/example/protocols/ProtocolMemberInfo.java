/*
 * Fetches a member profile from a REST service, copies the fields that are present into a
 * MemberInfo, and reports it to a delegate. The request body is only the JSON payload prefixed
 * with "inJson=", so the marked and MAC values set here are not part of it. Responses come in two
 * shapes. One carries statusCd, where "1000" means the profile fields follow. The other has no
 * statusCd and carries successMsg or errMsg instead.
 */
package com.example.protocols;

import com.example.Tools.Tools;
import com.example.model.MemberInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolMemberInfo extends ProtocolRestful{

	ProtocolMemberInfoDelegate delegate;
	private String Marked = null;
	private String JsonToStr = null;
	private String MAC = null;

	public interface ProtocolMemberInfoDelegate {
		public void getMemberInfoSuccess(MemberInfo info);
		public void getMemberInfoFailed(String Error);

		public void deptSessionException(String Error);
	}

	public void setMarked(String marked) {
		Marked = marked;
	}

	public void setJsonToStr(String jsonToStr) {
		// The prefix is added here, so callers pass bare JSON. A second call replaces the stored
		// value, so the prefix is not doubled.
		JsonToStr ="inJson="+jsonToStr;
	}

	public void setMAC(String mAC) {
		MAC = mAC;
	}

	public ProtocolMemberInfo setDelegate(ProtocolMemberInfoDelegate delegate) {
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
			// This uses Tools.getStrJson2, not the getStrJson extractor that the gateway requests
			// use.
			String strJson2 = Tools.getStrJson2(strResponse);	
			JSONTokener _jsonParser = new JSONTokener(strJson2);
			try {
				JSONObject _jsonRoot = (JSONObject) _jsonParser.nextValue();
				MemberInfo memberInfoInfo = null;
				if (_jsonRoot.has("statusCd")) {
					memberInfoInfo = new MemberInfo();
					String resultCode = _jsonRoot.getString("statusCd");
					if("1000".equals(resultCode)) {
						// userId is the only profile field read without a has check. If it is
						// missing, the JSONException ends in the network failure callback and the
						// member id in Tools is left unchanged.
						memberInfoInfo.setUserId(_jsonRoot.getString("userId"));
						// Appending an empty string makes the stored id a String whatever type
						// getUserId returns.
						Tools.getInstance().setMemberUserId(memberInfoInfo.getUserId()+"");
						if(_jsonRoot.has("globalUserId")){
							memberInfoInfo.setGlobalUserId(_jsonRoot.getString("globalUserId"));
						}
						if(_jsonRoot.has("userName")){
							memberInfoInfo.setUserName(_jsonRoot.getString("userName"));
						}
						if (_jsonRoot.has("realName")) {
							memberInfoInfo.setRealName(_jsonRoot.getString("realName"));
						}
						if (_jsonRoot.has("phone")) {
							memberInfoInfo.setPhone(_jsonRoot.getString("phone"));
						}
						if (_jsonRoot.has("userBirthday")) {
							memberInfoInfo.setUserBirthday(_jsonRoot.getString("userBirthday"));
						}
						if(_jsonRoot.has("city")){
							memberInfoInfo.setCity(_jsonRoot.getString("city"));
						}
						if (_jsonRoot.has("password")) {
							memberInfoInfo.setPassword(_jsonRoot.getString("password"));
						}
						if (_jsonRoot.has("sex")) {
							// sex arrives as a string and is parsed to an int, so "1" becomes 1.
							memberInfoInfo.setSex(Integer.parseInt(_jsonRoot.getString("sex")));
						}		
						if (_jsonRoot.has("mail")) {
							memberInfoInfo.setMail(_jsonRoot.getString("mail"));
						}		
						if (_jsonRoot.has("work")) {
							memberInfoInfo.setWork(_jsonRoot.getString("work"));
						}		
						if (_jsonRoot.has("qqNo")) {
							memberInfoInfo.setQqNo(_jsonRoot.getString("qqNo"));
						}		
						if (_jsonRoot.has("weiXinNo")) {
							memberInfoInfo.setWeiXinNo(_jsonRoot.getString("weiXinNo"));
						}		
						delegate.getMemberInfoSuccess(memberInfoInfo);				
					}else{
						delegate.getMemberInfoFailed("服务异常！");
					}
				}else {
					// When there is no statusCd, successMsg is checked before errMsg. A reply with
					// neither is reported as a service error.
					if (_jsonRoot.has("successMsg")) {
						delegate.getMemberInfoSuccess(memberInfoInfo);
					} else if(_jsonRoot.has("errMsg")){
						String msg = _jsonRoot.getString("errMsg");
						delegate.getMemberInfoFailed(msg);
					}else{
						delegate.getMemberInfoFailed("服务异常！");
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
				delegate.getMemberInfoFailed("网络请求失败！");
			}
		}else{
			delegate.getMemberInfoFailed("网络请求失败！");
		}
		return false;
	}
}
