/*
 * Fetches vehicle model details from its own REST endpoint, not the shared gateway. The request
 * body is the caller's JSON prefixed with inJson=, and the reply is parsed as a bare JSON array of
 * CarBrand records. The number of array elements picks the path. A single element may be a status
 * object instead of data, several elements are all data, and none yields a null list.
 */
package com.example.protocols;

import com.example.model.CarBrand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//车型信息查询接口
public class ProtocolCarBrand extends ProtocolRestful {
    ProtocolCarBrandDelegate delegate;

    private String Marked = null;
    private String JsonToStr = null;
    private String MAC = null;

    public ProtocolCarBrand() {

    }

    public void setMarked(String marked) {
        this.Marked = marked;
    }

    public void setJsonToStr(String jsonToStr) {
        // The prefix is added here, so packageProtocol returns a form-style body. Passing null
        // gives the text inJson=null by string concatenation.
        JsonToStr = "inJson=" + jsonToStr;
    }

    public void setMAC(String mAC) {
        this.MAC = mAC;
    }

    public ProtocolCarBrand setDelegate(ProtocolCarBrandDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    public String getUrl() {
        // Uses this fixed address rather than ProtocolBase.URL.
        return "http://203.0.113.13:8090/np/jersey/jerseyService.do";
    }

    @Override
    public String packageProtocol() {
        // Returns null if setJsonToStr was never called.
        return JsonToStr;
    }

    @Override
    public boolean parseProtocol(String strResponse) {

        if(strResponse != null){
            try {
                // Unlike the gateway protocols, there is no Tools.getStrJson step; a body that is
                // not a JSON array throws JSONException.
                JSONArray jsonArray = new JSONArray(strResponse);
                int iSize = jsonArray.length();
                // A one-element array is ambiguous: the item may be a status object, so successMsg
                // and errMsg are checked before it is treated as a car record.
                if(iSize == 1){
                    JSONObject jsonItem = (JSONObject)jsonArray.get(0);

                    // When successMsg is present, neither delegate method is called for this
                    // reply.
                    if(jsonItem.has("successMsg")){   //车型信息为空
                    }else{
                        if(jsonItem.has("errMsg")){
                            //请求错误
                            delegate.getCarBrandFailed(jsonItem.getString("errMsg"));
                        }else{
                            // Otherwise the single object becomes a one-element list. For example,
                            // [{"brandName":"X"}] gives one CarBrand with only brandName set.
                            ArrayList<CarBrand> carBrandInfoList = new ArrayList<CarBrand>();
                            CarBrand carBrandInfo = new CarBrand();

                            if(jsonItem.has("carSpecId"))
                                carBrandInfo.setCarSpecId(jsonItem.getString("carSpecId"));
                            if(jsonItem.has("brandName"))
                                carBrandInfo.setBrandName(jsonItem.getString("brandName"));
                            if(jsonItem.has("brandFirstName"))
                                carBrandInfo.setBrandFirstName(jsonItem.getString("brandFirstName"));
                            if(jsonItem.has("brandCode"))
                                carBrandInfo.setBrandCode(jsonItem.getString("brandCode"));
                            if(jsonItem.has("carManufacturer"))
                                carBrandInfo.setCarManufacturer(jsonItem.getString("carManufacturer"));
                            if(jsonItem.has("carType"))
                                carBrandInfo.setCarType(jsonItem.getString("carType"));
                            if(jsonItem.has("carYear"))
                                carBrandInfo.setCarYear(jsonItem.getString("carYear"));
                            if(jsonItem.has("carName"))
                                carBrandInfo.setCarName(jsonItem.getString("carName"));
                            if(jsonItem.has("carCode"))
                                carBrandInfo.setCarCode(jsonItem.getString("carCode"));
                            if(jsonItem.has("brandCountry"))
                                carBrandInfo.setBrandCountry(jsonItem.getString("brandCountry"));
                            if(jsonItem.has("carTechnique"))
                                carBrandInfo.setCarTechnique(jsonItem.getString("carTechnique"));
                            if(jsonItem.has("carLevel"))
                                carBrandInfo.setCarLevel(jsonItem.getString("carLevel"));
                            if(jsonItem.has("displacement"))
                                carBrandInfo.setDisplacement(jsonItem.getString("displacement"));
                            if(jsonItem.has("gearbox"))
                                carBrandInfo.setGearbox(jsonItem.getString("gearbox"));

                            carBrandInfoList.add(carBrandInfo);
                            delegate.getCarBrandSuccess(carBrandInfoList);
                        }
                    }
                }else if(iSize > 1){
                    // Items here are not checked for successMsg or errMsg; every element is
                    // mapped, so a three-element array gives a three-element list.
                    ArrayList<CarBrand> carBrandInfoList = new ArrayList<CarBrand>();
                    for(int i=0; i<iSize; i++){
                        JSONObject jsonItem = (JSONObject)jsonArray.get(i);

                        CarBrand carBrandInfo = new CarBrand();

                        // All fourteen keys are optional and read as strings. The same mapping is
                        // repeated in the single-item branch above, so a change must go into both.
                        if(jsonItem.has("carSpecId"))
                            carBrandInfo.setCarSpecId(jsonItem.getString("carSpecId"));
                        if(jsonItem.has("brandName"))
                            carBrandInfo.setBrandName(jsonItem.getString("brandName"));
                        if(jsonItem.has("brandFirstName"))
                            carBrandInfo.setBrandFirstName(jsonItem.getString("brandFirstName"));
                        if(jsonItem.has("brandCode"))
                            carBrandInfo.setBrandCode(jsonItem.getString("brandCode"));
                        if(jsonItem.has("carManufacturer"))
                            carBrandInfo.setCarManufacturer(jsonItem.getString("carManufacturer"));
                        if(jsonItem.has("carType"))
                            carBrandInfo.setCarType(jsonItem.getString("carType"));
                        if(jsonItem.has("carYear"))
                            carBrandInfo.setCarYear(jsonItem.getString("carYear"));
                        if(jsonItem.has("carName"))
                            carBrandInfo.setCarName(jsonItem.getString("carName"));
                        if(jsonItem.has("carCode"))
                            carBrandInfo.setCarCode(jsonItem.getString("carCode"));
                        if(jsonItem.has("brandCountry"))
                            carBrandInfo.setBrandCountry(jsonItem.getString("brandCountry"));
                        if(jsonItem.has("carTechnique"))
                            carBrandInfo.setCarTechnique(jsonItem.getString("carTechnique"));
                        if(jsonItem.has("carLevel"))
                            carBrandInfo.setCarLevel(jsonItem.getString("carLevel"));
                        if(jsonItem.has("displacement"))
                            carBrandInfo.setDisplacement(jsonItem.getString("displacement"));
                        if(jsonItem.has("gearbox"))
                            carBrandInfo.setGearbox(jsonItem.getString("gearbox"));

                        carBrandInfoList.add(carBrandInfo);
                    }
                    delegate.getCarBrandSuccess(carBrandInfoList);
                }else{  //集合为空
                    // An empty array is reported as success with null rather than an empty list,
                    // so implementers must handle null.
                    delegate.getCarBrandSuccess(null);
                }

            } catch (JSONException e) {
                // A parse error is only printed, and no delegate method is called, unlike the
                // null-body case.
                e.printStackTrace();
            }

        } else {
            // Only a null body reaches the failure callback with this fixed message.
            delegate.getCarBrandFailed("网络请求失败！");
        }
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        return null;
    }


    public interface ProtocolCarBrandDelegate{
        void getCarBrandFailed(java.lang.String msg);
        void getCarBrandSuccess(ArrayList<CarBrand> carBrands);
        void deptSessionException(String errors);
    }

}
