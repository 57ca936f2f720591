// Replacement back end for the app (test code, loopback only). Serves the packet gateway (any path
// ending in /BizRequest.action), the restful service (any path ending in /jerseyService.do), the APK
// download (any path ending in .apk) and, for every other path, one placeholder PNG. Requests are
// read as GBK (the charset the app sends); replies are pure ASCII (non-ASCII escaped as \\uXXXX),
// so any decoding reads them the same. State lives in Backend.
package gateway;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.json.JSONTokener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Gateway {
	static final Charset GBK = Charset.forName("GBK");
	/** The one placeholder image: a 16x16 PNG of solid grey C8C8C8. */
	private static final byte[] PNG = HexFormat.of().parseHex("89504e470d0a1a0a0000000d4948445200000010000000100802000000909168"
			+ "360000001449444154789c633841226018d530aa61f86a0000f8da581fae601e240000000049454e44ae426082");
	private static final byte[] APK = apk();
	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "gateway");
		t.setDaemon(true);
		return t;
	});
	private Backend backend;
	/** Image replies wait for this gate (open unless holdImages was called), as on a slow network. */
	private volatile CountDownLatch imageGate = new CountDownLatch(0);
	private final AtomicInteger imagesWaiting = new AtomicInteger();

	private Gateway(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		reset();
		server.start();
	}

	/** Starts on a free loopback port; the system property "gateway" set to url() points the app at it. */
	public static Gateway start() { return start(0); }

	public static Gateway start(int port) {
		try { return new Gateway(port); }
		catch (Exception e) { throw new IllegalStateException("gateway did not start", e); }
	}

	public int port() { return server.getAddress().getPort(); }

	public String url() { return "http://127.0.0.1:" + port(); }

	/** Back to the seeded state of data.json (the RSA key pair stays). */
	public synchronized void reset() {
		releaseImages();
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

	/** Image replies wait from now until releaseImages (or the next reset). */
	public void holdImages() { imageGate = new CountDownLatch(1); }

	public void releaseImages() { imageGate.countDown(); }

	/** How many image requests are waiting for releaseImages. */
	public int imagesWaiting() { return imagesWaiting.get(); }

	/** Version 109011 reports; null softVer answers "no update" (VERINFO "{}"). */
	public synchronized void setVersion(String softVer, int isMust) {
		Backend.put(Backend.put(backend.version, "soft_ver", softVer), "is_must", isMust);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/BizRequest.action")) {
				String reply = ascii(packet(new String(body, GBK))); // 8 chars + JSON + 32 chars
				String framed = String.format("%08d", reply.length() + 32) + reply + "0".repeat(32);
				send(ex, "text/plain; charset=GBK", framed.getBytes(StandardCharsets.US_ASCII));
			} else if (path.endsWith("/jerseyService.do")) {
				send(ex, "application/json; charset=GBK", ascii(restful(new String(body, GBK))).getBytes(StandardCharsets.US_ASCII));
			} else if (path.endsWith(".apk")) {
				send(ex, "application/vnd.android.package-archive", APK);
			} else {
				imagesWaiting.incrementAndGet();
				try { imageGate.await(); } finally { imagesWaiting.decrementAndGet(); }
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

	/** inJson=<json>, the JSON as it is (as ProtocolRestful sends it). */
	private String restful(String s) {
		try {
			JSONObject q = (JSONObject) new JSONTokener(s.substring("inJson=".length())).nextValue();
			synchronized (this) { return backend.restful(q).toString(); }
		} catch (Exception e) {
			e.printStackTrace();
			return Backend.obj("errMsg", "请求格式错误").toString();
		}
	}

	static String ascii(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (char c : s.toCharArray()) b.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return b.toString();
	}

	/** data.json beside this class, from the project root (where Maven runs the tests and exec:java). */
	private static String data() throws IOException {
		return Files.readString(Path.of("stubs/gateway/gateway/data.json"), StandardCharsets.UTF_8);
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
