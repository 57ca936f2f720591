package com.example.Tools;

import com.example.protocols.ProtocolBase;
import com.example.protocols.ProtocolRestful;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Posts a protocol's packet to its URL on a new thread and hands the reply to parseProtocol on
 * that thread, exactly once; null means the request failed. Bodies are sent in GBK, the charset
 * the packet length prefix is counted in. The int argument is always 1 and is not used.
 */
public class HttpsNetWork {
	private static final int TIMEOUT = 15000;

	public void send(ProtocolBase protocol, int n) {
		post(protocol, "text/plain; charset=GBK");
	}

	/**
	 * The body is "inJson=" plus the JSON as it is, not URL-encoded.
	 */
	public void sendRestful(ProtocolRestful protocol, int n) {
		post(protocol, "application/x-www-form-urlencoded; charset=GBK");
	}

	private void post(final ProtocolBase protocol, final String contentType) {
		new Thread() {
			@Override
			public void run() {
				String reply = null;
				try {
					HttpURLConnection conn = open(protocol.getUrl());
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", contentType);
					OutputStream out = conn.getOutputStream();
					out.write(protocol.packageProtocol().getBytes("GBK"));
					out.close();
					byte[] body = read(conn);
					if (body != null) {
						reply = new String(body, charset(conn.getContentType()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				protocol.parseProtocol(reply);
			}
		}.start();
	}

	/**
	 * With the system property gateway set (e.g. http://127.0.0.1:18090), the URL's scheme, host
	 * and port are replaced by it and path and query kept; unset, the URL is returned unchanged.
	 */
	public static String gatewayUrl(String url) {
		String gateway = System.getProperty("gateway");
		if (url == null || gateway == null || gateway.length() == 0) {
			return url;
		}
		if (gateway.endsWith("/")) {
			gateway = gateway.substring(0, gateway.length() - 1);
		}
		return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(gateway));
	}

	/**
	 * Blocking GET; the body, or null on any failure.
	 */
	public static byte[] get(String url) {
		try {
			return read(open(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Goes through gatewayUrl. Spaces and non-ASCII characters are sent as UTF-8 %XX, as
	 * Android's HttpURLConnection does. UpdataManager downloads the apk through it.
	 */
	static HttpURLConnection open(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : gatewayUrl(url).getBytes("UTF-8")) {
			if (b < 0 || b == ' ') {
				sb.append(String.format("%%%02X", b & 0xFF));
			} else {
				sb.append((char) b);
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * The body of a 200 reply, otherwise null.
	 */
	private static byte[] read(HttpURLConnection conn) throws IOException {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int len; (len = in.read(buf)) != -1;)
				out.write(buf, 0, len);
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The reply's declared charset, else GBK like the request.
	 */
	private static String charset(String contentType) {
		int i = contentType == null ? -1 : contentType.toLowerCase(Locale.US).indexOf("charset=");
		return i < 0 ? "GBK" : contentType.substring(i + 8).split(";")[0].replace("\"", "").trim();
	}
}
