/*
 * Builds the nearby-branch request packet from three caller-set strings and parses the reply into
 * a list of AllStoresInfo for a delegate. Callers set the delegate and the Marked, JsonToStr and
 * MAC values before packageProtocol, which passes them to Tools.getPacket unchanged. parseProtocol
 * unwraps the body with Tools.getStrJson, checks the result code, and reads the LIST array item by
 * item. It reports success or failure only through the delegate.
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
 * 附近网点检索
 */
public class ProtocolAddr  extends ProtocolBase {
    ProtocolAddrDelegate delegate;

    private String Marked = null;
    private String JsonToStr = null;
    private String MAC = null;
    /**
     * Filled by parseProtocol and handed to the delegate as this same object. Because it is a
     * field, stores added by earlier parses on the same instance stay in it.
     */
    private ArrayList<AllStoresInfo> accStores = new ArrayList<AllStoresInfo>();
    public ProtocolAddr() {
    	
    }
    
    public ProtocolAddr setDelegate(ProtocolAddrDelegate delegate){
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
        // Fields whose setters were not called go in as null; TYPE and PACKETS_TYPE come from
        // ProtocolBase.
        return Tools.getPacket(TYPE, Marked, PACKETS_TYPE, JsonToStr, MAC);
    }

    @Override
    public boolean parseProtocol(String strResponse) {


        if(strResponse != null){
            // Only the text returned by Tools.getStrJson is tokenized. The root must be a JSON
            // object, or the cast fails.
            String strJson = Tools.getStrJson(strResponse);
            JSONTokener jsonTokener = new JSONTokener(strJson);
            JSONObject _jsonRoot;
            try {
                _jsonRoot = (JSONObject)jsonTokener.nextValue();

                String resultCode = _jsonRoot.getString("result");

                if("00".equals(resultCode)){

                    // LIST is read with getString and then tokenized a second time into a
                    // JSONArray.
                    String LIST = _jsonRoot.getString("LIST");

                    JSONTokener jsonTokener2 = new JSONTokener(LIST);
                    JSONArray array = (JSONArray)jsonTokener2.nextValue();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject)array.get(i);
                        AllStoresInfo info = new AllStoresInfo();

                        // These seven keys are required. A missing one throws JSONException, which
                        // skips the success call and sends the fixed failure message. logo and
                        // branch_desc are optional.
                        info.setAddr_jd(object.getString("addr_jd"));
                        info.setAddr_wd(object.getString("addr_wd"));
                        info.setAddress(object.getString("address"));
                        info.setSched_tel(object.getString("sched_tel"));
                        info.setBranch_id(object.getString("branch_id"));
                        info.setOwner_id(object.getString("owner_id"));
                        info.setAllow_advance(object.getInt("allow_advance"));
                        
                        if(object.has("logo")){
                        	info.setLogo(object.getString("logo"));
                        }
                        if(object.has("branch_desc")){
                        	info.setBranch_desc(object.getString("branch_desc"));
                        }
                        
                        accStores.add(info);
                    }

                    delegate.getProtocolAddrSuccess(accStores);
                    // Every path returns false, so callers learn the outcome only from the
                    // delegate.
                    return false;
                } else{
                    // If errors is missing, getString throws, and the catch sends the fixed
                    // message instead.
                    delegate.getProtocolAddrFailed(_jsonRoot.getString("errors"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getProtocolAddrFailed("通讯异常！");
            }

        } else {
            delegate.getProtocolAddrFailed("通讯异常！");
        }
        return false;
    }

	@Override
	public JSONObject jsonObject() {
		return null;
	}
	public interface ProtocolAddrDelegate{
    	void getProtocolAddrFailed(String msg);
    	void getProtocolAddrSuccess(ArrayList<AllStoresInfo> stores);
    }

}
