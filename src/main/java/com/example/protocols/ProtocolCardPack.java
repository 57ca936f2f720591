/*
 * Requests a user's card packs and turns the reply into a list of packs, each with a name and its
 * cards. A caller sets the delegate, the user id, the JSON request body and the MAC source.
 * packageProtocol then builds the request packet from those three fields. parseProtocol reads the
 * response and reports either the list or an error message to the delegate. Results come back only
 * through the delegate callbacks, because parseProtocol returns false on every path.
 */
package com.example.protocols;

import com.example.Tools.JsonUtil;
import com.example.Tools.Tools;
import com.example.model.CardPackInfo;
import com.example.model.MyCardInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心的卡包接口
 * 返回参数如下：
 * 查询返回结果（循环节点）
 */
public class ProtocolCardPack extends ProtocolBase {

    private String MAC;
    private String Marked;
    private String JsonToStr;
    ProtocolCardPackDelegate delegate;
    public interface ProtocolCardPackDelegate{
        void getProtocolCardPackSuccess(ArrayList<CardPackInfo> cardPackInfos);
        void getProtocolCardPackFailed(String errmsg);
    }
    /**
     * The delegate must be set before parseProtocol runs, since every branch calls it directly;
     * returning this lets the call be chained.
     */
    public ProtocolCardPack setDelegate(ProtocolCardPackDelegate delegate){
        this.delegate =delegate;
        return this;
    }
    /**
     * Stores the value Tools.getMarked derives from the user id, not the raw id; packageProtocol
     * sends it as the packet's second argument.
     */
    public void setMarked(String userid){
        Marked = Tools.getMarked(userid);
    }
    public void setJsonToStr(String jsonToStr){
        JsonToStr = jsonToStr;
    }
    /**
     * Like setMarked, this keeps the Tools.getMac result rather than the string it was given.
     */
    public void setMAC(String mAC){
        MAC = Tools.getMac(mAC);
    }
    @Override
    public String getUrl() {
        return "https://www.gateway.example/igateway/BizRequest.action";
    }

    @Override
    public String packageProtocol() {
        // Reads the fields at call time, so the setters must run first; any field left unset is
        // passed as null.
        return Tools.getPacket("1", Marked, "1", JsonToStr, MAC);
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if (strResponse != null){
            String strJson = Tools.getStrJson(strResponse);
              try {
                JSONObject _jsonRoot = new JSONObject(strJson);
                String reslutCode = _jsonRoot.getString("result");
                ArrayList<CardPackInfo> packInfos = new ArrayList();
                // Only result "00" counts as success; any other code hands the server's errors
                // text to the failure callback.
                if ("00".equals(reslutCode)){
                    // LIST is read as a string and parsed a second time, so its text must form a
                    // JSON array. Example: [{"Gold":[{...},{...}]}] yields one CardPackInfo named
                    // Gold that holds two MyCardInfo entries.
                    String LIST = _jsonRoot.getString("LIST");
                    JSONArray jsonArray= new JSONArray(LIST);
                    for (int i= 0;i<jsonArray.length();i++){
                        CardPackInfo packInfo = new CardPackInfo();
                        // The cast requires every element of the array to be a JSON object.
                        JSONObject jo = (JSONObject) jsonArray.get(i);
                        Iterator<String> keys = jo.keys();
                        // each entry holds a single key: the pack name mapped to its cards
                        String key = keys.next();
                        packInfo.setPackName(key);
                        // JsonUtil.getListFromJA builds MyCardInfo objects from the pack's array;
                        // the checked reflective exceptions caught below are the ones it declares.
                        ArrayList<MyCardInfo> cardInfos = (ArrayList) JsonUtil.getListFromJA(MyCardInfo.class,jo.getJSONArray(key));
                        packInfo.setCardInfos(cardInfos);
                        packInfos.add(packInfo);
                    }
                    delegate.getProtocolCardPackSuccess(packInfos);
                }else {
                    delegate.getProtocolCardPackFailed(_jsonRoot.getString("errors"));
                }

            }catch (JSONException e) {
                // Parse failures and reflection failures all give the delegate the same fixed
                // connection-failure message.
                e.printStackTrace();
                delegate.getProtocolCardPackFailed("请求通讯连接失败！");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                delegate.getProtocolCardPackFailed("请求通讯连接失败！");
            } catch (InstantiationException e) {
                e.printStackTrace();
                delegate.getProtocolCardPackFailed("请求通讯连接失败！");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                delegate.getProtocolCardPackFailed("请求通讯连接失败！");
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                delegate.getProtocolCardPackFailed("请求通讯连接失败！");
            }
        }else {
            // A null response skips parsing and reports that same fixed message.
            delegate.getProtocolCardPackFailed("请求通讯连接失败！");
        }
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        return null;
    }
}
