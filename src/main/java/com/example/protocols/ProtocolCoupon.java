/*
 * Retrieves a user's coupons and maps each entry in the reply's list to a CouponInfo. The setters
 * store the marked id, the JSON body and the MAC unchanged, and packageProtocol builds the packet
 * from them. parseProtocol parses the reply and fills the list. It then hands the list, or the
 * server's error, to the delegate, and returns false on every path.
 */
package com.example.protocols;

import com.example.Tools.Tools;
import com.example.model.CouponInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取优惠券接口
 */
public class ProtocolCoupon extends ProtocolBase {
    ProtocolCouponDelegate delegate;
    public interface ProtocolCouponDelegate{
        void getProtocolCouponSuccess(ArrayList<CouponInfo> couponInfos);
        void getProtocolCouponFailed(String errmsg);
    }
    private String Marked = null;
    private String JsonToStr = null;
    private String MAC = null;
    /**
     * The delegate must be set first, since parseProtocol calls it without checking.
     */
    public ProtocolCoupon setDelegate(ProtocolCouponDelegate delegate){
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
        // Fields are read when the packet is built, so the setters must run before this; any unset
        // field is passed as null.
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
                    // LIST is read as a string and tokenized again, so its text must be a JSON
                    // array whose elements are all objects.
                    String list = _jsonRoot.getString("LIST");
                    JSONTokener tokener = new JSONTokener(list);
                    ArrayList<CouponInfo> couponInfos = new ArrayList<>();
                    JSONArray jsonArray = (JSONArray)tokener.nextValue();
                    for (int i = 0; i < jsonArray.length(); i++){
                        CouponInfo couponInfo = new CouponInfo();
                        JSONObject object = (JSONObject)jsonArray.get(i);
                        // Every key is copied only if present, so absent fields stay unset instead
                        // of throwing.
                        if (object.has("content_type")) {
                            couponInfo.setContent_type(object.getString("content_type"));
                        }
                        if (object.has("content_id")) {
                            couponInfo.setContent_id(object.getString("content_id"));
                        }
                        // sale_amt goes through getInt, which accepts a JSON number or a numeric
                        // string: both 1200 and "1200" become 1200.
                        if (object.has("sale_amt")) {
                            couponInfo.setSale_amt(object.getInt("sale_amt"));
                        }
                        if (object.has("sub_type")) {
                            couponInfo.setSub_type(object.getString("sub_type"));
                        }
                        if (object.has("image_path")) {
                            couponInfo.setImage_path(object.getString("image_path"));
                        }
                        if (object.has("expire_date_type")) {
                            couponInfo.setExpire_date_type(object.getString("expire_date_type"));
                        }
                        if (object.has("content_coment")) {
                            couponInfo.setContent_coment(object.getString("content_coment"));
                        }
                        if (object.has("start_time")) {
                            couponInfo.setStart_time(object.getString("start_time"));
                        }
                        if (object.has("expire_time")) {
                            couponInfo.setExpire_time(object.getString("expire_time"));
                        }
                        if (object.has("sub_type_name")) {
                            couponInfo.setSub_type_name(object.getString("sub_type_name"));
                        }
                        // Like sale_amt, org_price is read with getInt, so a fractional JSON
                        // number is cut toward zero: 9.9 becomes 9.
                        if (object.has("org_price")) {
                            couponInfo.setOrg_price(object.getInt("org_price"));
                        }
                        if (object.has("content_name")) {
                            couponInfo.setContent_name(object.getString("content_name"));
                        }
                        couponInfos.add(couponInfo);
                    }
                    // The list keeps the server's order and is empty when LIST is [].
                    delegate.getProtocolCouponSuccess(couponInfos);
                }else {
                    // Any result other than "00" forwards the server's errors text.
                    delegate.getProtocolCouponFailed(_jsonRoot.getString("errors"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // A null response reports the fixed request-failure message.
            delegate.getProtocolCouponFailed("请求通讯失败！");
        }
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        return null;
    }
}
