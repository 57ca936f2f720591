/*
 * Submits a password change and reports the server's answer to a delegate. The caller sets the
 * delegate, the marked id, the request JSON and the MAC, and all are stored unchanged.
 * packageProtocol builds the packet from these fields. parseProtocol reads the reply and picks a
 * callback from the result code, returning false on every path.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolChangePwd extends ProtocolBase {

    ProtocolChangePwdDelegate delegate;
    public interface ProtocolChangePwdDelegate{
        void getProtocolChangePwdSuccess(String info);
        void getProtocolChangePwdFailed(String errmsg);
    }
    private String Marked = null;
    private String JsonToStr = null;
    private String MAC = null;
    /**
     * This must be called before parseProtocol, since every branch calls the delegate directly.
     */
    public ProtocolChangePwd setDelegate(ProtocolChangePwdDelegate delegate){
        this.delegate =delegate;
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
        // The setters must run first; each field is null until set.
        return Tools.getPacket("1", Marked, "1", JsonToStr, MAC);
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if (strResponse != null){
            String strJson = Tools.getStrJson(strResponse);
            JSONTokener jsonTokener = new JSONTokener(strJson);
            try {
                JSONObject _jsonRoot = (JSONObject) jsonTokener.nextValue();
                String reslutCode = _jsonRoot.getString("result");
                // Both branches read the errors field. On "00" it carries the message for the
                // success callback; otherwise it carries the failure text. If errors is absent,
                // getString throws, so even a "00" reply ends in the failure callback.
                if ("00".equals(reslutCode)){
                    String errors = _jsonRoot.getString("errors");
                    delegate.getProtocolChangePwdSuccess(errors);
                }else {
                    String errors = _jsonRoot.getString("errors");
                    delegate.getProtocolChangePwdFailed(errors);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // JSON errors and a null response both give the same fixed request-failure text.
                delegate.getProtocolChangePwdFailed("请求通讯失败！");
            }
        }else {
            delegate.getProtocolChangePwdFailed("请求通讯失败！");
        }
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        return null;
    }
}
