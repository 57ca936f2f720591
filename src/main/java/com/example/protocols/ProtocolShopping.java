/*
 * Builds a request packet from three caller-set strings and turns the reply into a list of
 * AllStoresInfo plus two counts. The caller sets Marked, JsonToStr and MAC. packageProtocol then
 * passes them unchanged to Tools.getPacket, between fixed "1" arguments. After the exchange,
 * parseProtocol runs the reply through Tools.getStrJson and reads result. On "00" it parses LIST
 * into one AllStoresInfo per array element. Any other result forwards the errors field to the
 * failure callback.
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
 * Fetches the store list and reports it through ProtocolsShoppingDelegate; set the delegate before
 * parseProtocol, which calls it on every outcome.
 */
public class ProtocolShopping extends ProtocolBase {

	/**
	 * Returns this so the call can be chained onto construction, e.g. new
	 * ProtocolShopping().setDelegate(d).
	 */
	public ProtocolShopping setDelegate(ProtocolsShoppingDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	ProtocolsShoppingDelegate delegate;
	
	public interface  ProtocolsShoppingDelegate {
		public void getProtocolsShoppingFailed(String errString);
		public void getProtocolsShoppingSuccess( ArrayList<AllStoresInfo> Infos, int total, int downloads);	
	}
	/**
	 * All three stay null until their setters run, and packageProtocol passes them on as stored,
	 * with no transformation.
	 */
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
		if(strResponse!= null){
			String strJson=Tools.getStrJson(strResponse);
			JSONTokener jsonTokener=new JSONTokener(strJson);
			try {
				// The first value in the reply must be a JSON object for this cast to hold.
				JSONObject _jsonRoot=(JSONObject)jsonTokener.nextValue();
				String resultCode=_jsonRoot.getString("result");
				if("00".equals(resultCode)){
					// LIST is read as a string and tokenized a second time, so its text must begin
					// with a JSON array.
					String LIST=_jsonRoot.getString("LIST");
					JSONTokener tokener=new JSONTokener(LIST);
					AllStoresInfo allStoresInfo;
					ArrayList<AllStoresInfo> allStoresInfos = new ArrayList<AllStoresInfo>();
					JSONArray _jsonArrayRoot= (JSONArray)tokener.nextValue();
					// Each element must be a JSON object. A key absent from an element is skipped,
					// so the matching AllStoresInfo field keeps its default. allow_advance and
					// distance are read as ints, the other keys as strings. An empty array still
					// reaches the success callback, with an empty list.
					for (int i = 0; i < _jsonArrayRoot.length(); i++) {
						JSONObject object=(JSONObject)_jsonArrayRoot.get(i);
						allStoresInfo = new AllStoresInfo();
						if(object.has("allow_advance")){
							allStoresInfo.setAllow_advance(object.getInt("allow_advance"));
						}
						if(object.has("distance")){
							allStoresInfo.setDistance(object.getInt("distance"));
						}
						if(object.has("owner_id")){
							allStoresInfo.setOwner_id(object.getString("owner_id"));
						}
						if(object.has("addr_wd")){
							allStoresInfo.setAddr_wd(object.getString("addr_wd"));
						}
						if(object.has("addr_jd")){
							allStoresInfo.setAddr_jd(object.getString("addr_jd"));
						}
						if(object.has("address")){
							allStoresInfo.setAddress(object.getString("address"));
						}
						if(object.has("sub_type_desc")){
							allStoresInfo.setSub_type_desc(object.getString("sub_type_desc"));
						}
						if(object.has("sched_tel")){
							allStoresInfo.setSched_tel(object.getString("sched_tel"));
						}
						if(object.has("sub_type")){
							allStoresInfo.setSub_type(object.getString("sub_type"));
						}
						if(object.has("branch_desc")){
							allStoresInfo.setBranch_desc(object.getString("branch_desc"));
						}
						if(object.has("branch_id")){
							allStoresInfo.setBranch_id(object.getString("branch_id"));
						}
						if(object.has("small_area_code")){
							allStoresInfo.setSmall_area_code(object.getString("small_area_code"));
						}
						if(object.has("logo")){
							allStoresInfo.setLogo(object.getString("logo"));
						}
						if(object.has("face_image")){
							allStoresInfo.setFace_image(object.getString("face_image"));
						}
						if(object.has("corp_story")){
							allStoresInfo.setCorp_story(object.getString("corp_story"));
						}
						allStoresInfos.add(allStoresInfo);
					}
					// A missing total or downloads throws here, after the list is built, so the
					// failure callback fires.
					delegate.getProtocolsShoppingSuccess(allStoresInfos,_jsonRoot.getInt("total"),_jsonRoot.getInt("downloads"));
				}else {
					// If a non-"00" reply has no errors key, getString throws, and the catch below
					// reports its fixed message instead.
					delegate.getProtocolsShoppingFailed(_jsonRoot.getString("errors"));
				}
			} catch (JSONException e) {
				// A malformed reply is logged and reported as a failure.
				e.printStackTrace();
				delegate.getProtocolsShoppingFailed("请求通信失败！");
			}
		}else {
			// A null response gets the same fixed message as a parse failure.
			delegate.getProtocolsShoppingFailed("请求通信失败！");
		}
		// The outcome travels only through the delegate; every path returns false.
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

}
