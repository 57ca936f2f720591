/*
 * Requests a list of orders from the gateway and turns the reply into OrdersInfo objects, each
 * carrying its ContListInfo items. A caller sets Marked, JsonToStr and MAC, and packageProtocol
 * passes them to Tools.getPacket between two fixed "1" arguments. parseProtocol cleans the reply
 * with Tools.getStrJson and reports through the delegate: a list on result "00", the server's
 * errors text on any other code, and a fixed message on a null reply or a JSON error. The delegate
 * must be set before parsing, because every branch calls it.
 */
package com.example.protocols;

import com.example.Tools.Tools;
import com.example.model.ContListInfo;
import com.example.model.OrdersInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolOrders extends ProtocolBase{
	private String Marked=null;
	private String JsonToStr=null;
	private String MAC=null;
	
	
	
	/**
	 * Receives the outcome of parseProtocol; setDelegate returns this so the call can be chained
	 * after construction.
	 */
	ProtocolOrdersDelegate delegate;
	public ProtocolOrders setDelegate(ProtocolOrdersDelegate delegate){this.delegate=delegate;return this;};
	@Override
	public String getUrl() {
		
		return "https://www.paygateway.example/igateway/BizRequest.action";
	}

	public interface ProtocolOrdersDelegate{
		public void getProtocolOrdersSuccess(ArrayList<OrdersInfo> ordersInfos);
		public void getProtocolOrdersFailed(String errStr);
		public void deptSessionException(String errStr);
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
	public String packageProtocol() {
		return Tools.getPacket("1", Marked, "1", JsonToStr, MAC);
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		 if (strResponse != null) {

				String strJson = Tools.getStrJson(strResponse);
				JSONTokener _jsonRoot = new JSONTokener(strJson);
				try {

					// The cast assumes the top-level value is an object; a top-level array would
					// throw ClassCastException, which the JSONException handler below does not
					// catch.
					JSONObject jsonRoot = (JSONObject) _jsonRoot.nextValue();
					String resultCode = jsonRoot.getString("result");
					if ("00".equals(resultCode)) {// 成功的结果状态
						// LIST arrives as a string that holds JSON, so it is read with getString
						// and tokenized a second time rather than fetched with getJSONArray.
						String LIST = jsonRoot.getString("LIST");
						JSONTokener _listroot=new JSONTokener(LIST);
						
						ArrayList<OrdersInfo> ordersInfos=new ArrayList<OrdersInfo>();
						JSONArray array=(JSONArray) _listroot.nextValue();
						  for (int i = 0; i < array.length(); i++) {
						    JSONObject temp=(JSONObject) array.get(i);
						
						    OrdersInfo info=new OrdersInfo();
						    // Fields guarded by has are optional; the unguarded cert_time,
						    // cert_type_name and status throw JSONException when absent, which
						    // abandons the whole parse and lands in the catch below.
						    if(temp.has("cert_no"))
						    info.setCert_no(temp.getString("cert_no"));
						    info.setCert_time(temp.getString("cert_time"));
						    info.setCert_type_name(temp.getString("cert_type_name"));
						    if(temp.has("dst_iden_type"))
						    info.setDst_iden_type(temp.getString("dst_iden_type"));
						    if(temp.has("dst_iden_value")){
						    info.setDst_iden_value(temp.getString("dst_iden_value"));}
						    
						    info.setStatus(temp.getString("status"));
						    if(temp.has("pay_seq"))
						    info.setPay_seq(temp.getString("pay_seq"));
						    if(temp.has("cert_owner_id"))
						    info.setCert_owner_id(temp.getString("cert_owner_id"));
						    if(temp.has("CONTLIST")){
						    // CONTLIST is also a nested JSON string, parsed the same way as LIST.
						    String CONTLIST= temp.getString("CONTLIST");
						    
						    JSONTokener _controot=new JSONTokener(CONTLIST);
						    JSONArray jsonarray=(JSONArray) _controot.nextValue();
						    
						    ArrayList<ContListInfo> arrlist=new ArrayList<ContListInfo>();
						    for (int j = 0; j < jsonarray.length(); j++) {
						    	JSONObject _temp=(JSONObject) jsonarray.get(j);
						       ContListInfo listinfo=new ContListInfo();
						       listinfo.setContent_id(_temp.getString("content_id"));
						       listinfo.setContent_name(_temp.getString("content_name"));
						       listinfo.setContent_type(_temp.getString("content_type"));
						       // face_value, txn_amt and txn_cnt are read with getInt, so a
						       // numeric string such as "12" gives 12, but a non-numeric value
						       // throws.
						       listinfo.setFace_value(_temp.getInt("face_value"));
						       if(_temp.has("image_path"))
						       listinfo.setImage_path(_temp.getString("image_path"));
						       listinfo.setTxn_amt(_temp.getInt("txn_amt"));
						       listinfo.setTxn_cnt(_temp.getInt("txn_cnt"));
						       if(_temp.has("unit"))
						       listinfo.setUnit(_temp.getString("unit"));
						       listinfo.setSys_no(_temp.getString("sys_no"));
						       arrlist.add(listinfo);
						    }
						    
						    info.setContListInfos(arrlist);
						    ordersInfos.add(info);
						    
						    }
						    
						  }
						
						
						// Called once after the loop; an empty LIST array produces an empty list
						// here.
						delegate.getProtocolOrdersSuccess(ordersInfos);
						
						
				
					} else {
						
						String errStr=jsonRoot.getString("errors");
						delegate.getProtocolOrdersFailed(errStr);
					}
				} catch (JSONException e) {
				

					e.printStackTrace();
					// Reached for any missing required field or malformed JSON, so the caller sees
					// the same fixed message as for a null reply.
					delegate.getProtocolOrdersFailed("通讯连接失败！");
				}

			} else {

				delegate.getProtocolOrdersFailed("通讯连接失败！");


			}
		// Results reach the caller only through the delegate; false is returned on every path.
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

}
