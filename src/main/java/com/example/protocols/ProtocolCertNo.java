/*
 * Sends a card-password check and hands the cert_no from the reply to a delegate. The setters
 * store the marked id, the request JSON and the MAC exactly as given. packageProtocol combines
 * them into the packet, and parseProtocol reports the outcome to the delegate. parseProtocol
 * returns false in every case.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 验证卡密码接口
 *
 * 返回参数如下：
 *
 * 返回结果String cert_no
 */
public class ProtocolCertNo extends ProtocolBase {

    ProtocolCertNoDelegate delegate;
    public interface ProtocolCertNoDelegate{
        void getProtocolCertNoSuccess(String code);
        void getProtocolCertNoFailed(String errmsg);
    }
    private String Marked = null;
    private String JsonToStr = null;
    private String MAC = null;

    public void setMarked(String marked) {
        Marked = marked;
    }

    public void setJsonToStr(String jsonToStr) {
        JsonToStr = jsonToStr;
    }

    public void setMAC(String mAC) {
        MAC = mAC;
    }

    /**
     * The delegate must be set before parseProtocol runs, because each branch calls it without
     * checking.
     */
    public ProtocolCertNo setDelegate(ProtocolCertNoDelegate delegate){
        this.delegate =delegate;
        return this;
    }
    @Override
    public String getUrl() {
        return "https://www.gateway.example/igateway/BizRequest.action";
    }

    @Override
    public String packageProtocol() {
        // The three fields start as null, so the setters must run before the packet is built.
        return Tools.getPacket("1", Marked, "1", JsonToStr, MAC);
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if (strResponse != null){
            String strJson = Tools.getStrJson(strResponse);
            // nextValue reads only the first JSON value in the text; the cast below requires that
            // value to be an object.
            JSONTokener tokener = new JSONTokener(strJson);
            try {
                JSONObject _jsonRoot = (JSONObject) tokener.nextValue();
                String resultCode = _jsonRoot.getString("result");
                // On "00" the cert_no string goes to the success callback; any other code forwards
                // the errors text instead.
                if ("00".equals(resultCode)){
                    String certcode =_jsonRoot.getString("cert_no");
                    delegate.getProtocolCertNoSuccess(certcode);
                } else {
                    delegate.getProtocolCertNoFailed(_jsonRoot.getString("errors"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply or a missing key reports the fixed communication-error
                // message, the same one used for a null response.
                delegate.getProtocolCertNoFailed("通信错误！");
            }
        }else {
            delegate.getProtocolCertNoFailed("通信错误！");
        }
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        return null;
    }
}
