package com.example.Tools;

import android.content.Context;

import com.example.protocols.ProtocolPublicKye;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the server's public key (message 101000) and hands it to the delegate. The delegate is
 * called on HttpsNetWork's thread; ForGetActivity only posts to its own handler from there.
 */
public class GetPublicKey implements ProtocolPublicKye.ProtocolPublicKyeDelegate {

	public interface GetKey {
		void getKeySuccess(String key);

		void getKeyFailed(String errorMessage);
	}

	private static GetPublicKey instance;
	private GetKey delegate;

	public static synchronized GetPublicKey getInstance() {
		if (instance == null) {
			instance = new GetPublicKey();
		}
		return instance;
	}

	public GetPublicKey setDelegate(GetKey delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * 获取公钥, built like LoginActivity.getKey(): anonymous Marked, random MAC.
	 */
	public void getNetWork(Context context) {
		ProtocolPublicKye protocolPublicKey = new ProtocolPublicKye();
		protocolPublicKey.setDelegate(this);
		protocolPublicKey.setMarked(Tools.getMarked(""));
		JSONObject json = Tools.getJson(context);// 获取首部
		try {
			json.put("messageid", "101000");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolPublicKey.setJsonToStr(json.toString());
		protocolPublicKey.setMAC(Tools.getMac(Tools.getMac(
				Tools.getMarked(""), json.toString())));
		new HttpsNetWork().send(protocolPublicKey, 1);
	}

	@Override
	public void getProductSuccess(String key) {
		if (delegate != null) {
			delegate.getKeySuccess(key);
		}
	}

	@Override
	public void getProductFailed(String errorMessage) {
		if (delegate != null) {
			delegate.getKeyFailed(errorMessage);
		}
	}

	@Override
	public void deptSessionException(String errorMessage) {
		getProductFailed(errorMessage);
	}
}
