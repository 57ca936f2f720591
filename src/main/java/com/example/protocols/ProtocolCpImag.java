/*
 * Fetches a coupon's certificate code together with its image form, and passes both to a delegate
 * as a CodeInfo. The marked id, request JSON and MAC are stored as given, and packageProtocol
 * turns them into the request packet. parseProtocol reads the reply, picks a callback from the
 * result code, and returns false on every path.
 */
package com.example.protocols;

import com.example.Tools.Tools;
import com.example.model.CodeInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 爱心点亮券和团购券取图片密码
 */
public class ProtocolCpImag extends ProtocolBase {

    ProtocolCpImagDelegate delegate;
    /**
     * Implementers must supply all three methods, including deptSessionException.
     */
    public interface ProtocolCpImagDelegate{
        void getProductCpImagSuccess(CodeInfo codeInfo);
        void getProductCpImagFailed(String err);
        void deptSessionException(String err);
    }
    /**
     * Must be called before parseProtocol, which calls the delegate directly.
     */
    public ProtocolCpImag setDelegate(ProtocolCpImagDelegate delegate){
        this.delegate =delegate;
        return this;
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
    @Override
    public String getUrl() {
        return "https://www.gateway.example/igateway/BizRequest.action";
    }

    @Override
    public String packageProtocol() {
        return Tools.getPacket("1", Marked, "1", JsonToStr, MAC);
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if (strResponse != null){
            String strJson = Tools.getStrJson(strResponse);
            JSONTokener tokener = new JSONTokener(strJson);
            try {
                JSONObject _jsonRoot = (JSONObject) tokener.nextValue();
                String reslutCode = _jsonRoot.getString("result");
                if ("00".equals(reslutCode)){
                    // Both cert_code and cert_code_image must be present on "00". If either is
                    // missing, getString throws and the success callback is not reached.
                    CodeInfo codeInfo =new CodeInfo();
                    codeInfo.setCert_code(_jsonRoot.getString("cert_code"));
                    codeInfo.setCert_code_image(_jsonRoot.getString("cert_code_image"));
                    delegate.getProductCpImagSuccess(codeInfo);
                }else {
                    // Other result codes pass the server's errors text to the failure callback.
                    delegate.getProductCpImagFailed(_jsonRoot.getString("errors"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // A null response reports the fixed network-failure message.
            delegate.getProductCpImagFailed("网络请求失败!");
        }
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        return null;
    }

}
