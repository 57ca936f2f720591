/*
 * Fetches the catalogue categories and maps each list entry to a ClassType for a delegate.
 * setMarked and setMAC pass their input through Tools.getMarked and Tools.getMac, while
 * setJsonToStr stores its value as given. packageProtocol builds the packet from the three fields.
 * parseProtocol returns false on every path.
 */
package com.example.protocols;

import com.example.Tools.Tools;
import com.example.model.ClassType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 目录分类显示接口
 */
public class ProtocolClass extends ProtocolBase {
    ProtocolClassDelegate delegate;
    public interface ProtocolClassDelegate{
        void getProtocolClassSuccess(ArrayList<ClassType> classTypes);
        void getProtocolClassFailed(String errmsg);
    }
    private String Marked = null;
    private String JsonToStr = null;
    private String MAC = null;

    /**
     * The delegate must be set before parseProtocol, which calls it without checking.
     */
    public ProtocolClass setDelegate(ProtocolClassDelegate delegate){
        this.delegate =delegate;
        return this;
    }

    /**
     * Stores the Tools.getMarked result derived from the user id, not the id itself.
     */
    public void setMarked(String userid){
        Marked = Tools.getMarked(userid);
    }
    public void setJsonToStr(String jsonToStr) {
        JsonToStr = jsonToStr;
    }
    /**
     * Stores the Tools.getMac result rather than the raw input.
     */
    public void setMAC(String mAC) {
        MAC = Tools.getMac(mAC);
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
            JSONTokener jsonTokener = new JSONTokener(strJson);
            try {
                JSONObject _jsonRoot = (JSONObject) jsonTokener.nextValue();
                String resultCode = _jsonRoot.getString("result");
                if ("00".equals(resultCode)){
                    // LIST is read as text and tokenized again. Its first value must be a JSON
                    // array, and each element must be an object for the cast below.
                    String list = _jsonRoot.getString("LIST");
                    JSONTokener tokener = new JSONTokener(list);
                    JSONArray _arrayRoot = (JSONArray) tokener.nextValue();
                    ArrayList<ClassType> classTypes = new ArrayList<>();
                    for (int i = 0 ;i< _arrayRoot.length() ;i++){
                        JSONObject object = (JSONObject)_arrayRoot.get(i);
                        ClassType classType =new ClassType();
                        // Each field is copied only when its key is present, so a missing key
                        // leaves that property unset instead of throwing. Example:
                        // {"type_code":"A1"} gives a ClassType with only type_code set.
                        if (object.has("image_path")){
                            classType.setImage_path(object.getString("image_path"));
                        }
                        if (object.has("type_code")){
                            classType.setType_code(object.getString("type_code"));
                        }
                        if (object.has("type_desc")){
                            classType.setType_desc(object.getString("type_desc"));
                        }
                        classTypes.add(classType);

                    }
                    // The list keeps the server's order and is empty when LIST is [].
                    delegate.getProtocolClassSuccess(classTypes);
                }else {
                    delegate.getProtocolClassFailed(_jsonRoot.getString("errors"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // A null response reports the fixed request-failure message without parsing.
            delegate.getProtocolClassFailed("请求通讯失败！");
        }
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        return null;
    }
}
