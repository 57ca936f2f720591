/*
 * Abstract base for protocols aimed at a separate service endpoint, with shared constants, which
 * redeclares the four overridden methods as abstract so that each subclass must supply them.
 */
package com.example.protocols;

import org.json.JSONObject;

public abstract class ProtocolRestful extends ProtocolBase {

	static final String URL = "http://203.0.113.13:8090/np/jersey/jerseyService.do";
	static final String PACKETS_TYPE="1";
	static final String TYPE="1";
	
	@Override
	public abstract String getUrl();

	@Override
	public abstract boolean parseProtocol(String strResponse);

	@Override
	public abstract String packageProtocol();

	@Override
	public abstract JSONObject jsonObject();

}
