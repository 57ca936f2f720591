/*
 * Parses a merchant and coupon reply into AgencyInfo records, each holding a list of CouponInfo,
 * and hands them to a delegate. The request side packs three caller-set strings with
 * Tools.getPacket. On result "00" the reply takes one of two shapes. merch_list is an array of
 * branches, each with its own content_list. LIST is a flat coupon array that gets wrapped in a
 * single AgencyInfo. Non-"00" codes, JSON errors and a null body all go to
 * getProtocolAgencyFailed.
 */
package com.example.protocols;

import com.example.Tools.Tools;
import com.example.model.AgencyInfo;
import com.example.model.CouponInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolAgency extends ProtocolBase {
    /**
     * Must be set before parseProtocol runs, since every outcome calls it without a null check; a
     * null delegate throws NullPointerException.
     */
    ProtocolAgencyDelegate delegate;

    private String Marked = null;
    private String JsonToStr = null;
    private String MAC = null;

    public ProtocolAgency() {

    }

    public ProtocolAgency setDelegate(ProtocolAgencyDelegate delegate){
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
        // Marked, JsonToStr and MAC are passed unchanged, as null if their setters were never
        // called.
        return Tools.getPacket(TYPE, Marked, PACKETS_TYPE, JsonToStr, MAC);
    }

    @Override
    public boolean parseProtocol(String strResponse) {


        if(strResponse != null){
            // The raw body is unwrapped by Tools.getStrJson first, and the root is cast to a JSON
            // object.
            String strJson = Tools.getStrJson(strResponse);
            JSONTokener jsonTokener = new JSONTokener(strJson);
            JSONObject _jsonRoot;
            try {
                _jsonRoot = (JSONObject)jsonTokener.nextValue();

                String resultCode = _jsonRoot.getString("result");

                if("00".equals(resultCode)){
                    // merch_list is checked first, so when both keys appear, LIST is ignored. If
                    // "00" arrives with neither key, no delegate method is called and the method
                    // just returns false.
                    if(_jsonRoot.has("merch_list")){
                        String List = _jsonRoot.getString("merch_list");
                        JSONTokener jsonTokener1 = new JSONTokener(List);

                        JSONArray jsonArray = (JSONArray)jsonTokener1.nextValue();
                        ArrayList<AgencyInfo> agencyInfos = new ArrayList<AgencyInfo>();
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject jsonItem = (JSONObject) jsonArray.get(i);
                            AgencyInfo agencyInfo = new AgencyInfo();

                            // branch_id and branch_name are optional and stay unset when absent.
                            if(jsonItem.has("branch_id"))
                                agencyInfo.setBranch_id(jsonItem.getString("branch_id"));
                            if(jsonItem.has("branch_name"))
                                agencyInfo.setBranch_name(jsonItem.getString("branch_name"));


                            ArrayList<CouponInfo> agencyContents = new ArrayList<CouponInfo>();
                            // content_list has no has() guard. A branch without it throws
                            // JSONException, and the whole reply is reported as a failure instead
                            // of that branch being skipped.
                            String contentList = jsonItem.getString("content_list");
                            JSONTokener jsonTokener2 = new JSONTokener(contentList);
                            JSONArray jsonArray1 = (JSONArray)jsonTokener2.nextValue();

                            for(int j=0; j<jsonArray1.length(); j++){
                                JSONObject jsonItem1 = (JSONObject) jsonArray1.get(j);
                                CouponInfo agencyContent = new CouponInfo();

                                // Every coupon field is optional. sale_amt is read with getInt, so
                                // a value that cannot convert to an int throws and fails the whole
                                // parse.
                                if(jsonItem1.has("expire_date_type"))
                                    agencyContent.setExpire_date_type(jsonItem1.getString("expire_date_type"));
                                if(jsonItem1.has("content_id"))
                                    agencyContent.setContent_id(jsonItem1.getString("content_id"));
                                if(jsonItem1.has("sale_amt"))
                                    agencyContent.setSale_amt(jsonItem1.getInt("sale_amt"));
                                if(jsonItem1.has("content_coment"))
                                    agencyContent.setContent_coment(jsonItem1.getString("content_coment"));
                                if(jsonItem1.has("start_time"))
                                    agencyContent.setStart_time(jsonItem1.getString("start_time"));
                                if(jsonItem1.has("image_path"))
                                    agencyContent.setImage_path(jsonItem1.getString("image_path"));
                                if(jsonItem1.has("expire_time"))
                                    agencyContent.setExpire_time(jsonItem1.getString("expire_time"));
                                if(jsonItem1.has("content_type"))
                                    agencyContent.setContent_type(jsonItem1.getString("content_type"));
                                if(jsonItem1.has("content_name"))
                                    agencyContent.setContent_name(jsonItem1.getString("content_name"));
                                if(jsonItem1.has("start_date_type"))
                                    agencyContent.setStart_date_type(jsonItem1.getString("start_date_type"));

                                agencyContents.add(agencyContent);
                            }
                            agencyInfo.setContents(agencyContents);
                            agencyInfo.getBranch_name();
                            agencyInfos.add(agencyInfo);
                        }

                        // Example: merch_list with two branches holding 3 and 0 coupons yields two
                        // AgencyInfo objects whose contents lists have sizes 3 and 0.
                        delegate.getProtocolAgencySuccess(agencyInfos);
                        return false;
                    }else if(_jsonRoot.has("LIST")){
                        String List = _jsonRoot.getString("LIST");
                        JSONTokener jsonTokener1 = new JSONTokener(List);

                        JSONArray jsonArray = (JSONArray)jsonTokener1.nextValue();
                        ArrayList<AgencyInfo> agencyInfos = new ArrayList<AgencyInfo>();
                        // Only one AgencyInfo is built in this branch, and its branch_id and
                        // branch_name are never set. For example, a LIST of 4 coupons gives a
                        // one-element list whose contents holds 4 entries.
                        AgencyInfo agencyInfo = new AgencyInfo();
                        ArrayList<CouponInfo> agencyContents = new ArrayList<CouponInfo>();

                        for(int j=0; j<jsonArray.length(); j++){
                            JSONObject jsonItem1 = (JSONObject) jsonArray.get(j);
                            CouponInfo agencyContent = new CouponInfo();

                            // Same field mapping as the per-branch loop above. The two copies are
                            // separate, so a change to one must be repeated in the other.
                            if(jsonItem1.has("expire_date_type"))
                                agencyContent.setExpire_date_type(jsonItem1.getString("expire_date_type"));
                            if(jsonItem1.has("content_id"))
                                agencyContent.setContent_id(jsonItem1.getString("content_id"));
                            if(jsonItem1.has("sale_amt"))
                                agencyContent.setSale_amt(jsonItem1.getInt("sale_amt"));
                            if(jsonItem1.has("content_coment"))
                                agencyContent.setContent_coment(jsonItem1.getString("content_coment"));
                            if(jsonItem1.has("start_time"))
                                agencyContent.setStart_time(jsonItem1.getString("start_time"));
                            if(jsonItem1.has("image_path"))
                                agencyContent.setImage_path(jsonItem1.getString("image_path"));
                            if(jsonItem1.has("expire_time"))
                                agencyContent.setExpire_time(jsonItem1.getString("expire_time"));
                            if(jsonItem1.has("content_type"))
                                agencyContent.setContent_type(jsonItem1.getString("content_type"));
                            if(jsonItem1.has("content_name"))
                                agencyContent.setContent_name(jsonItem1.getString("content_name"));
                            if(jsonItem1.has("start_date_type"))
                                agencyContent.setStart_date_type(jsonItem1.getString("start_date_type"));

                            agencyContents.add(agencyContent);
                        }
                        agencyInfo.setContents(agencyContents);
                        agencyInfo.getBranch_name();
                        agencyInfos.add(agencyInfo);

                        delegate.getProtocolAgencySuccess(agencyInfos);
                        return false;
                    }
                } else{
                    // A missing errors key throws here, and the catch sends the fixed failure text
                    // instead.
                    delegate.getProtocolAgencyFailed(_jsonRoot.getString("errors"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getProtocolAgencyFailed("请求通讯失败！");
            }

        } else {
            delegate.getProtocolAgencyFailed("请求通讯失败！");
        }
        // Every path returns false; results travel only through the delegate.
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        return null;
    }


    /**
     * parseProtocol calls at most one of these two methods per response.
     */
    public interface ProtocolAgencyDelegate{
        void getProtocolAgencyFailed(java.lang.String msg);
        void getProtocolAgencySuccess(ArrayList<AgencyInfo> agencyInfos);
    }

}
