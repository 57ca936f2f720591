/*
 * Queries a user's balance. setMarked and setMAC normalize their input through Tools before
 * storing it. packageProtocol packs the stored values with Tools.getPacket. On result "00",
 * parseProtocol passes the reply's balance number to the delegate; otherwise it reports a failure
 * message.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//用户余额查询
public class ProtocolBalance extends ProtocolBase {
	ProtocolBalanceDelegate delegate;
	private String Marked = null;
    private String JsonToStr = null;
    private String MAC = null;
    public ProtocolBalance(){
    	
    }
    
    public ProtocolBalance setDelegate(ProtocolBalanceDelegate delegate){
    	this.delegate = delegate;
    	return this;
    }
    
    /**
     * Unlike the other shown protocols, the value passes through Tools.getMarked before storage,
     * so callers pass the raw user id.
     */
    public void setMarked(String userid) {
        this.Marked = Tools.getMarked(userid);
    }

    public void setJsonToStr(String jsonToStr) {
        JsonToStr = jsonToStr;
    }

    /**
     * Likewise normalized, by Tools.getMac, so callers pass the raw MAC.
     */
    public void setMAC(String mAC) {
        this.MAC = Tools.getMac(mAC);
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
	public boolean parseProtocol(String strResponse) {
		if(strResponse != null){
            String strJson = Tools.getStrJson(strResponse);
            JSONTokener jsonTokener = new JSONTokener(strJson);
            JSONObject _jsonRoot;
            try {
                _jsonRoot = (JSONObject)jsonTokener.nextValue();

                String resultCode = _jsonRoot.getString("result");

                if("00".equals(resultCode)){

                    // getDouble accepts a number or a numeric string and throws JSONException
                    // otherwise. The primitive is boxed to Double for the delegate.
                    double balance = _jsonRoot.getDouble("balance");
                    delegate.getProtocolBalanceSuccess(balance);

                } else{
                    delegate.getProtocolBalanceFailed(_jsonRoot.getString("errors"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getProtocolBalanceFailed("请求通讯失败！");
            }

        } else {
            delegate.getProtocolBalanceFailed("请求通讯失败！");
        }
		// Returns false on every path.
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

	public interface ProtocolBalanceDelegate{
		void getProtocolBalanceFailed(String msg);
		void getProtocolBalanceSuccess(Double balance);
	}

}
