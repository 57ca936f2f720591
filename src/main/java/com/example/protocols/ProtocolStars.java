/*
 * Requests a user's star information and maps the reply onto UserStarsInfo by reflection.
 * setMarked and setMAC do not store their arguments as given. They run them through
 * Tools.getMarked and Tools.getMac first, so callers pass the raw user id and MAC input.
 * packageProtocol hands the stored values to Tools.getPacket. On result "00", parseProtocol builds
 * the model from the whole root object; otherwise the errors text goes to the failure callback.
 */
package com.example.protocols;

import com.example.Tools.JsonUtil;
import com.example.Tools.Tools;
import com.example.model.UserStarsInfo;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolStars extends ProtocolBase {

	private String Marked;

	private String JsonToStr;

	private String MAC;
	
	/**
	 * Returns this for chaining. The delegate must be set before parseProtocol, which calls it on
	 * each handled path.
	 */
	public ProtocolStars setDelegaet(ProtocolStarsDelegate delegaet) {
		this.delegate = delegaet;
		return this;
	}
	
	public interface ProtocolStarsDelegate{
		public void getProtocolStarsSuccess(UserStarsInfo starsinfo);
		public void getProtocolStarsFailed(String strErr);
	}
	
	ProtocolStarsDelegate delegate;
	public void setMarked(String userid) {
		
		// The stored value is the result of Tools.getMarked, not the user id itself.
		Marked = Tools.getMarked(userid);
	}

	public void setJsonToStr(String jsonToStr) {
		JsonToStr = jsonToStr;
	}

	public void setMAC(String mAC) {
		MAC = Tools.getMac(mAC);
	}

	@Override
	public String getUrl() {
		return "https://www.payservice.example/igateway/BizRequest.action";
	}

	@Override
	public String packageProtocol() {
		return Tools.getPacket("1", Marked, "1", JsonToStr, MAC);
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if(strResponse != null){
			String strJson=Tools.getStrJson(strResponse);
			try {
				JSONObject _jsonRoot=new JSONObject(strJson);
				String result=_jsonRoot.getString("result");
				if("00".equals(result)){
					// The whole root object, including result, goes to the mapper. Its reflection
					// exceptions land in the catch blocks below, each of which reports the same
					// fixed message.
					UserStarsInfo starsInfo=JsonUtil.getModelFomJO(UserStarsInfo.class, _jsonRoot);
					delegate.getProtocolStarsSuccess(starsInfo);
				}else {
					delegate.getProtocolStarsFailed(_jsonRoot.getString("errors"));
				}
			} catch (JSONException e) {
				// Parse and reflection failures are logged and reported as a failure.
				e.printStackTrace();
				delegate.getProtocolStarsFailed("请求通讯连接失败！");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				delegate.getProtocolStarsFailed("请求通讯连接失败！");
			} catch (InstantiationException e) {
				e.printStackTrace();
				delegate.getProtocolStarsFailed("请求通讯连接失败！");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				delegate.getProtocolStarsFailed("请求通讯连接失败！");
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				delegate.getProtocolStarsFailed("请求通讯连接失败！");
			}
		}else {
			delegate.getProtocolStarsFailed("请求通讯连接失败！");
		}
		// The result is reported only through the delegate; the method returns false on every
		// path.
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

}
