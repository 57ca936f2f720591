/*
 * Submits a payment order and hands back the pay_seq value the gateway returns. The caller fills
 * Marked, JsonToStr and MAC before packageProtocol builds the packet. parseProtocol then reports
 * result "00" as success with pay_seq, any other code with the errors text, and a null reply or a
 * JSON error with one fixed failure message.
 */
package com.example.protocols;

import com.example.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolPaymentOrder extends ProtocolBase {
	private String Marked=null;
	private String JsonToStr=null;
	private String MAC=null;
	
	
	
	ProtocolPaymentOrderDelegate delegate;
	public ProtocolPaymentOrder setDelegate(ProtocolPaymentOrderDelegate delegate){this.delegate=delegate;return this;};
	@Override
	public String getUrl() {
		
		return "https://www.paygateway.example/igateway/BizRequest.action";
	}

	public interface ProtocolPaymentOrderDelegate{
		public void getProtocolPaymentOrderSuccess(String str);
		public void getProtocolPaymentOrderFailed(String errStr);
	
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

					JSONObject jsonRoot = (JSONObject) _jsonRoot.nextValue();
					String reslutCode = jsonRoot.getString("result");
					if ("00".equals(reslutCode)) {// 成功的结果状态
						// On success pay_seq is required; if it is absent, getString throws and
						// the catch reports the fixed failure message instead.
						String pay_seq= jsonRoot.getString("pay_seq");
						
						
						delegate.getProtocolPaymentOrderSuccess(pay_seq);
						
						
					} else {
						
						String errStr=jsonRoot.getString("errors");
						delegate.getProtocolPaymentOrderFailed(errStr);
						
						
					}
				} catch (JSONException e) {
				

					e.printStackTrace();
					delegate.getProtocolPaymentOrderFailed("请求通讯连接失败！");
				}

			} else {
			
				delegate.getProtocolPaymentOrderFailed("请求通讯连接失败！");
			

			}
		
		// Always false; outcomes travel only through the delegate.
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

}
