/*
 * Fetches a store list and passes it to ProtocolStoresDelegate as AllStoresInfo objects. The
 * caller sets Marked, JsonToStr and MAC, and packageProtocol passes them unchanged to
 * Tools.getPacket with fixed "1" arguments. On "00", parseProtocol tokenizes the LIST string as an
 * array. It copies eight keys per store: addr_jd, addr_wd, address, allow_advance, sched_tel,
 * branch_id, branch_desc and logo. Any other result sends errors to getProductStoresFailed.
 */
package com.example.protocols;

import com.example.Tools.Tools;
import com.example.model.AllStoresInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 商店列表
 */
public class ProtocolStores extends ProtocolBase{

	ProtocolStoresDelegate delegate;
	/**
	 * These stay null until set and are passed on exactly as given.
	 */
	private String Marked=null;
	private String JsonToStr=null;
	private String MAC=null;
	
	/**
	 * Returns this so construction and delegate assignment can be chained.
	 */
	public ProtocolStores setDelegate(ProtocolStoresDelegate delegate) {
		this.delegate = delegate;
		return this;
	}
	
	public interface  ProtocolStoresDelegate {
		public void getProductStoresFailed(String erroString);
		public void getProductStoresSuccess(ArrayList<AllStoresInfo> tlist);	
		public void deptSessionException(String string);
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
		return "https://www.payservice.example/igateway/BizRequest.action";
	}

	@Override
	public String packageProtocol() {
		return Tools.getPacket("1", Marked, "1", JsonToStr, MAC);
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if(strResponse != null){
			String strJson=Tools.getStrJson(strResponse);
			JSONTokener jsonTokener=new JSONTokener(strJson);
			try {
				JSONObject _jsonRoot=(JSONObject) jsonTokener.nextValue();
				String result=_jsonRoot.getString("result");
				if("00".equals(result)){
					String LIST=_jsonRoot.getString("LIST");
					JSONTokener tokener=new JSONTokener(LIST);
					// LIST is a string that must itself begin with a JSON array. Each of its
					// elements must be a JSON object for the cast below.
					JSONArray jArray=(JSONArray)tokener.nextValue();
					AllStoresInfo info;
					ArrayList<AllStoresInfo> tlist=new ArrayList<AllStoresInfo>();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object=(JSONObject) jArray.get(i);
						info=new AllStoresInfo();
						// Keys missing from an element are skipped, leaving the AllStoresInfo
						// defaults in place. allow_advance is the only key read as an int.
						if(object.has("addr_jd")){
							info.setAddr_jd(object.getString("addr_jd"));
						}
						if(object.has("addr_wd")){
							info.setAddr_wd(object.getString("addr_wd"));
						}
						if(object.has("address")){
							info.setAddress(object.getString("address"));
						}
						if(object.has("allow_advance")){
							info.setAllow_advance(object.getInt("allow_advance"));
						}
						if(object.has("sched_tel")){
							info.setSched_tel(object.getString("sched_tel"));
						}
						if(object.has("branch_id")){
							info.setBranch_id(object.getString("branch_id"));
						}
						if(object.has("branch_desc")){
							info.setBranch_desc(object.getString("branch_desc"));
						}
						if(object.has("logo")){
							info.setLogo(object.getString("logo"));
						}
						tlist.add(info);
					}
					// An empty LIST array still reaches the success callback, with an empty list.
					delegate.getProductStoresSuccess(tlist);
				}else {
					// A reply with no errors key throws here and ends in the fixed message of the
					// catch below.
					delegate.getProductStoresFailed(_jsonRoot.getString("errors"));
				}
				
				
			} catch (JSONException e) {
				// On a malformed reply the trace is printed and the failure reported.
				e.printStackTrace();
				delegate.getProductStoresFailed("检查网络是否可用!");
			}
			
		}else {
			// A null response reports the same fixed message as a malformed reply.
			delegate.getProductStoresFailed("检查网络是否可用!");
		}
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

}
