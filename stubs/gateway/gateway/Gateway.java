package gateway;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.json.JSONTokener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Replacement back end for the app (test code, loopback only). Serves the packet gateway
 * (any path ending in /BizRequest.action), the restful service (any path ending in /jerseyService.do),
 * the APK download (any path ending in .apk) and, for every other path, one placeholder PNG.
 * Requests are decoded as GBK (UTF-8 when the bytes say so); replies are pure ASCII (non-ASCII
 * escaped as \\uXXXX), so any decoding reads them the same. State lives in {@link Backend}.
 */
public class Gateway {
	static final Charset GBK = Charset.forName("GBK");
	private static final byte[] PNG = png(16, 16, 0xC8C8C8), APK = apk();
	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "gateway");
		t.setDaemon(true);
		return t;
	});
	private Backend backend;

	private Gateway(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		reset();
		server.start();
	}

	/** Starts on a free loopback port and points the app at it (system property "gateway"). */
	public static Gateway start() { return start(0); }

	public static Gateway start(int port) {
		try {
			Gateway g = new Gateway(port);
			System.setProperty("gateway", g.url());
			return g;
		} catch (Exception e) { throw new IllegalStateException("gateway did not start", e); }
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public int port() { return server.getAddress().getPort(); }

	public String url() { return "http://127.0.0.1:" + port(); }

	/** Back to the seeded state of data.json (the RSA key pair stays). */
	public synchronized void reset() {
		try { backend = new Backend(data(), url()); }
		catch (Exception e) { throw new IllegalStateException("gateway data", e); }
	}

	/** The last SMS code sent to a phone (registration or reset), or null. */
	public synchronized String lastSmsCode(String phone) { return backend.lastSms.get(phone); }

	/** The bank's payment notice: the transaction's orders become paid and their cards are issued. */
	public synchronized boolean markPaid(String paySeq) { return backend.markPaid(paySeq); }

	/** Id (pay_seq) of the newest payment transaction, or null. */
	public synchronized String lastPaySeq() {
		return backend.payments.isEmpty() ? null : backend.payments.get(backend.payments.size() - 1).seq;
	}

	/** Version 109011 reports; null softVer answers "no update" (VERINFO "{}"). */
	public synchronized void setVersion(String softVer, int isMust) {
		Backend.put(Backend.put(backend.version, "soft_ver", softVer), "is_must", isMust);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Charset cs = type != null && type.toLowerCase().contains("charset=") ? Charset.forName(type.replaceAll("(?i).*charset=([^;\\s]+).*", "$1")) : null;
			if (path.endsWith("/BizRequest.action")) {
				String reply = ascii(packet(decode(body, cs, true))); // 8 chars + JSON + 32 chars (protocol.md 1.4)
				send(ex, "text/plain; charset=GBK", (String.format("%08d", reply.length() + 32) + reply + "0".repeat(32)).getBytes(StandardCharsets.US_ASCII));
			} else if (path.endsWith("/jerseyService.do")) {
				String in = body.length > 0 ? decode(body, cs, false) : query == null ? "" : query;
				send(ex, "application/json; charset=GBK", ascii(restful(in)).getBytes(StandardCharsets.US_ASCII));
			} else if (path.endsWith(".apk")) {
				send(ex, "application/vnd.android.package-archive", APK);
			} else {
				send(ex, "image/png", PNG);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}

	/** LLLLLLLL 1 Marked(32) 1 {json} MAC(32), as Tools.getPacket builds it. */
	private String packet(String s) {
		try {
			int p = s.indexOf('{', 8);
			String marked = p > 9 ? s.substring(9, p - 1).trim() : "";
			JSONObject q = (JSONObject) new JSONTokener(s.substring(p)).nextValue();
			synchronized (this) { return backend.packet(marked, q).toString(); }
		} catch (Exception e) {
			e.printStackTrace();
			return Backend.fail("报文格式错误").toString();
		}
	}

	/** inJson=<json>, the JSON raw (as ProtocolRestful sends it) or URL-encoded. */
	private String restful(String s) {
		try {
			int i = s.indexOf("inJson=");
			s = i >= 0 ? s.substring(i + 7) : s;
			int amp = s.indexOf("&");
			if (s.startsWith("%")) s = decode(percent(amp > 0 ? s.substring(0, amp) : s), null, false);
			Object q = new JSONTokener(s).nextValue();
			synchronized (this) { return backend.restful((JSONObject) q).toString(); }
		} catch (Exception e) {
			e.printStackTrace();
			return Backend.obj("errMsg", "请求格式错误").toString();
		}
	}

	/**
	 * In the charset the request names (HttpsNetWork: GBK); else GBK, unless the bytes are strict UTF-8
	 * and (packets) the length prefix does not count them as GBK.
	 */
	static String decode(byte[] b, Charset named, boolean packet) {
		if (named != null) return new String(b, named);
		String gbk = new String(b, GBK);
		if (packet && gbk.length() > 8 && gbk.substring(0, 8).equals(String.format("%08d", b.length - 8))) return gbk;
		try { return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString(); }
		catch (CharacterCodingException e) { return gbk; }
	}

	private static byte[] percent(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()) { out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
			else out.write(c == '+' ? ' ' : c);
		}
		return out.toByteArray();
	}

	static String ascii(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (char c : s.toCharArray()) b.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return b.toString();
	}

	/** data.json beside this class: from the class path, or the source tree (Maven runs in the project root). */
	private static String data() throws IOException {
		try (InputStream in = Gateway.class.getResourceAsStream("data.json")) {
			if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Path p = Path.of(System.getProperty("gateway.data", "stubs/gateway/gateway/data.json"));
		if (!Files.exists(p)) try { // target/test-classes -> project root
			p = Path.of(Gateway.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("../../stubs/gateway/gateway/data.json");
		} catch (Exception e) { /* keep p */ }
		return Files.readString(p, StandardCharsets.UTF_8);
	}

	/** A solid-colour RGB PNG (the one placeholder image). */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) { throw new IllegalStateException(e); }
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** Download stand-in for the APK: a small zip archive. */
	private static byte[] apk() {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(b)) {
				z.putNextEntry(new ZipEntry("README.txt"));
				z.write("Placeholder package served by the test gateway.\n".getBytes(StandardCharsets.US_ASCII));
			}
			return b.toByteArray();
		} catch (IOException e) { throw new IllegalStateException(e); }
	}

	public static void main(String[] args) throws Exception {
		Gateway g = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("gateway listening on " + g.url() + " (port " + g.port() + ")");
		Thread.currentThread().join();
	}
}
