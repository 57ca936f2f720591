/*
 * Fetches the user's card wallet from the gateway and reports a list of MyCardInfo, with total and
 * download counts, to a delegate. The request is built by Tools.getPacket from the marked value,
 * JSON payload and MAC, which are set beforehand. On a "00" result, the LIST field holds JSON
 * array text as a string. That text is parsed a second time, and each element becomes one card.
 */
package com.example.protocols;

import com.example.Tools.Tools;
import com.example.model.MyCardInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolMyCard extends ProtocolBase {

	ProtocolMyCardDelegate delegate;
	private String Marked;
	private String JsonToStr;
	private String MAC;
	
	public ProtocolMyCard setDelegate(ProtocolMyCardDelegate delegate) {
		this.delegate = delegate;
		return this;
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
	public boolean parseProtocol(String strResponse) {
		// A null response and an empty one get different fixed messages, so the delegate can tell
		// a missing reply from a blank one.
		if (strResponse == null) {
			delegate.getProductMyCardFailed("网络连接失败！");
		}else if ("".equals(strResponse)) {
			delegate.getProductMyCardFailed("请求失败！");
		}else {
			String strJson = Tools.getStrJson(strResponse);
			JSONTokener _jsonParser = new JSONTokener(strJson);		
			try {
				JSONObject _jsonRoot = (JSONObject) _jsonParser.nextValue();
				
					if (_jsonRoot.getString("result").equals("00")) {
						// 取卡包信息
						String List = _jsonRoot.getString("LIST");
						// LIST is read with getString and tokenized again because the array
						// arrives as text. For LIST "[{...},{...}]", the loop builds two cards in
						// array order.
						JSONTokener _ListParser = new JSONTokener(List);		
						JSONArray _jsonList = (JSONArray) _ListParser.nextValue();
						ArrayList<MyCardInfo> myCouponList = new ArrayList<MyCardInfo>();
						for (int i = 0; i < _jsonList.length(); i++) {
							// Each element must be an object with content_id, content_coment,
							// content_type and content_name. If any element lacks one of them,
							// JSONException is thrown, the whole list is dropped and the failure
							// callback runs.
							JSONObject jsonItem = (JSONObject) _jsonList.get(i);
							MyCardInfo myCouponInfo = new MyCardInfo();
							myCouponInfo.setContent_id(jsonItem.getString("content_id"));
							myCouponInfo.setContent_coment(jsonItem.getString("content_coment"));
							myCouponInfo.setContent_type(jsonItem.getString("content_type"));
							myCouponInfo.setContent_name(jsonItem.getString("content_name"));
							if (jsonItem.has("image_path")) {
								myCouponInfo.setImage_path(jsonItem.getString("image_path"));
							}
							if (jsonItem.has("sys_no")) {
								myCouponInfo.setSys_no(jsonItem.getString("sys_no"));
							}
							if (jsonItem.has("wdcert_code")) {
								myCouponInfo.setWdcert_code(jsonItem.getString("wdcert_code"));
							}
							// is_balance, balance, org_price and limit_count are read as ints.
							// Every field from image_path on is optional and stays unset when
							// absent.
							if (jsonItem.has("is_balance")) {
								myCouponInfo.setIs_balance(jsonItem.getInt("is_balance"));
							}
							if (jsonItem.has("balance")) {
								myCouponInfo.setBalance(jsonItem.getInt("balance"));
							}
							if (jsonItem.has("org_price")) {
								myCouponInfo.setOrg_price(jsonItem.getInt("org_price"));
							}
							if (jsonItem.has("start_date")) {
								myCouponInfo.setStart_date(jsonItem.getString("start_date"));
							}
							if (jsonItem.has("expire_date")) {
								myCouponInfo.setExpire_date(jsonItem.getString("expire_date"));
							}
							if (jsonItem.has("limit_count")) {
								myCouponInfo.setLimit_count(jsonItem.getInt("limit_count"));
							}
							if (jsonItem.has("parent_content_id")) {
								myCouponInfo.setParent_content_id(jsonItem.getString("parent_content_id"));
							}
							if (jsonItem.has("parent_content_name")) {
								myCouponInfo.setParent_content_name(jsonItem.getString("parent_content_name"));
							}
							myCouponList.add(myCouponInfo);
						}
						// total and downloads are read only after the loop. If either is missing,
						// the list already built is discarded and the failure callback runs
						// instead.
						delegate.getProductMyCardSuccess(myCouponList, _jsonRoot.getInt("total"),_jsonRoot.getInt("downloads"));
					} else {
						delegate.getProductMyCardFailed(_jsonRoot.getString("errors"));
					}
				
			}catch (JSONException e) {
				e.printStackTrace();
				delegate.getProductMyCardFailed("请求失败！");
			}
		}
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

	public interface ProtocolMyCardDelegate {
		public void getProductMyCardSuccess(ArrayList<MyCardInfo> myCouponList ,int total,int downloads);
		public void getProductMyCardFailed(String Error);
		/**
		 * This class never calls this method.
		 */
		public void deptSessionException(String Error);

	}
}
