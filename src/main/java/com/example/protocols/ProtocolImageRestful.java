/*
 * Abstract base for image requests. It adds a parse step that takes a decoded Bitmap instead of
 * response text, and it holds fixed endpoint and type constants.
 */
package com.example.protocols;

import android.graphics.Bitmap;

import org.json.JSONObject;

public abstract class ProtocolImageRestful extends ProtocolBase{
	static final String URL = "http://203.0.113.13:8090/np/imageService.do";
	static final String TYPE = "1";
	static final String PACKETS_TYPE = "1";

	public abstract boolean parseProtocolImage(Bitmap bitmap);
	public abstract String getUrl();
	public abstract String packageProtocol();
	public abstract JSONObject jsonObject();
}
