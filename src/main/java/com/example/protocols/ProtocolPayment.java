/*
 * Fetches the payment channels from the gateway and delivers them as ChannelInfo objects. Values
 * set through the three setters feed packageProtocol, which hands them to Tools.getPacket.
 * parseProtocol reads the reply and calls the delegate with the channel list on result "00" or
 * with the errors text on any other code.
 */
package com.example.protocols;

import com.example.Tools.Tools;
import com.example.model.ChannelInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolPayment extends ProtocolBase {
	private String Marked=null;
	private String JsonToStr=null;
	private String MAC=null;
	
	
	
	
	/**
	 * Must be set before parseProtocol runs, since each reported outcome goes through it.
	 */
	ProtocolPaymentDelegate delegate;
	public ProtocolPayment setDelegate(ProtocolPaymentDelegate delegate){this.delegate=delegate;return this;};
	@Override
	public String getUrl() {
		
		return "https://www.paygateway.example/igateway/BizRequest.action";
	}

	public interface ProtocolPaymentDelegate{
		public void getProtocolPaymentSuccess(ArrayList<ChannelInfo>channelinfos);
		public void getProtocolPaymentFailed(String strErr);
		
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
					String resultCode = jsonRoot.getString("result");
					if ("00".equals(resultCode)) {// 成功的结果状态
						// LIST is itself a JSON string and is tokenized again into an array.
						String listStr=jsonRoot.getString("LIST");
						JSONTokener listtoken=new JSONTokener(listStr);
						
						ArrayList<ChannelInfo> channelInfos=new ArrayList<ChannelInfo>();
						JSONArray array=(JSONArray) listtoken.nextValue();
						  for (int i = 0; i < array.length(); i++) {
						   JSONObject temp=(JSONObject) array.get(i);
						ChannelInfo info=new ChannelInfo();
						// channel_id and channel_name are required, and a missing one throws
						// JSONException before the delegate is called; image_path is optional.
						info.setChannel_id(temp.getString("channel_id"));
						info.setChannel_name(temp.getString("channel_name"));
						if(temp.has("image_path")){
						info.setImage_path(temp.getString("image_path"));
						}
						channelInfos.add(info);
						
						  }
						  delegate.getProtocolPaymentSuccess(channelInfos);
						
						
					} else {
						
						String errStr=jsonRoot.getString("errors");
						delegate.getProtocolPaymentFailed(errStr);
						
						
					}
				} catch (JSONException e) {
				
					e.printStackTrace();
				}

			} else {
			
				// A null reply is reported as a failure with a fixed message, without parsing.
				delegate.getProtocolPaymentFailed("请求通讯失败！");
				

			}
		// Always false; the channel list is delivered only through the delegate.
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

}
