/*
 * Abstract contract for protocol classes: each supplies a URL, a packed request string, a JSON
 * object and a response parser, and may use the shared constants.
 */
package com.example.protocols;

import org.json.JSONObject;

public abstract class ProtocolBase {
	static final String URL = "https://www.paygateway.example/igateway/BizRequest.action";
    static final String TYPE = "1";
    static final String PACKETS_TYPE = "1";
    
	public abstract String getUrl();

	public abstract String packageProtocol();
	
	public abstract JSONObject jsonObject();

	public abstract boolean parseProtocol(String body);
	
}
