/*
 * Posts an investment-rebate request and passes the server's message to a delegate on either
 * outcome. The marked id, request JSON and MAC are stored as given and packaged by
 * packageProtocol. parseProtocol picks the callback from the result code and returns false on
 * every path.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 投资返利接口
 **/
public class ProtocolFreeDown extends ProtocolBase {
    ProtocolFreeDownDelegate delegate;

    public interface ProtocolFreeDownDelegate {
        void getProtocolFreeDownSuccess(String info);

        void getProtocolFreeDownFailed(String err);
    }
    private String Marked = null;
    private String JsonToStr = null;
    private String MAC = null;
    /**
     * Must be called before parseProtocol, which uses the delegate directly.
     */
    public ProtocolFreeDown setDelegate(ProtocolFreeDownDelegate delegate){
        this.delegate =delegate;
        return this ;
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
        // Fields are read at call time, so the setters must run before this.
        return Tools.getPacket("1", Marked, "1", JsonToStr, MAC);
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if (strResponse != null) {
            String strJson = Tools.getStrJson(strResponse);
            JSONTokener tokener = new JSONTokener(strJson);
            try {
                JSONObject _jsonRoot = (JSONObject) tokener.nextValue();
                String resultCode = _jsonRoot.getString("result");
                if ("00".equals(resultCode)){
                    // On "00" the errors field is still read and passed as the success info. A
                    // success reply must therefore include errors, or getString throws into the
                    // catch below.
                    delegate.getProtocolFreeDownSuccess(_jsonRoot.getString("errors"));
                }else {
                    delegate.getProtocolFreeDownFailed(_jsonRoot.getString("errors"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null response reports the fixed request-failure message.
            delegate.getProtocolFreeDownFailed("请求通讯失败！");
        }
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        return null;
    }
}
