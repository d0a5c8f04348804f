/*
 * Stand-in for the app's API server (test source, JDK com.sun.net.httpserver only): a small working
 * replacement speaking the wire protocol the app's NetTask/BaseTask use. Every call is
 * POST http://host/<path> with the form field request=<Base64(deflate(JSON))> in the app's own
 * Base64 alphabet; the reply body is encoded the same way and always comes with HTTP 200, as
 * {"data":..,"ctx":..} or {"error":{"code","reason","url"}}. The answers are computed by
 * ApiState from in-memory users, sessions, SMS codes, messages, cards, orders and calls. It also
 * takes the debug-log upload (POST /debug/log/upload, multipart with one gzip file) and serves the
 * pages its replies link to (GET /sim/pay, /page/prefer, /page/about).
 */
package net.ot24.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import net.ot24.et.http.GzipUtils;
import net.ot24.et.utils.Base64Codec;

import org.json.JSONObject;

public class ApiServer {

	/** The alphabet BaseTask hands to JsonTransport. */
	public static final String ALPHABET = "STUabcdDEFstABCZhijKLMNgQRY789!.PHIJklmOr2345601uvwxyzGVWXefnopq";

	public final ApiState state = new ApiState();
	private final HttpServer http;

	private ApiServer(HttpServer http) {
		this.http = http;
	}

	/** Starts on 127.0.0.1:port (0 = a free port). */
	public static ApiServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ApiServer server = new ApiServer(http);
		http.createContext("/", server::handle);
		http.start();
		System.out.println("[api-server] listening on " + server.address());
		return server;
	}

	/** host:port, the form the app's server setting takes. */
	public String address() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static String encode(String json) {
		byte[] zipped = GzipUtils.deflate(json.getBytes(StandardCharsets.UTF_8));
		return new String(Base64Codec.encodeWithAlphabet(ALPHABET, zipped), StandardCharsets.US_ASCII);
	}

	public static String decode(String text) throws Exception {
		byte[] zipped = Base64Codec.decodeWithAlphabet(ALPHABET, text.trim().getBytes(StandardCharsets.US_ASCII));
		return new String(GzipUtils.inflate(zipped), StandardCharsets.UTF_8);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
		String host = ex.getRequestHeaders().getFirst("Host");
		byte[] out;
		String type = "text/plain; charset=utf-8";
		try {
			if (path.equals("debug/log/upload")) {
				String log = debugLog(readAll(ex.getRequestBody()));
				synchronized (state) {
					state.debugLogs.add(log);
				}
				System.out.println("[api-server] debug log received, " + log.length() + " chars");
				ex.sendResponseHeaders(200, -1);
				ex.close();
				return;
			} else if (path.equals("sim/pay")) {
				out = state.simulatePayment(ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (path.startsWith("page/")) {
				out = state.webPage(path).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
				String field = "";
				for (String pair : form.split("&")) {
					if (pair.startsWith("request=")) {
						field = pair.substring("request=".length());
					}
				}
				JSONObject req = field.isEmpty() ? new JSONObject() : new JSONObject(decode(field));
				if (path.isEmpty() || path.equals("null")) {
					path = req.optString("method").replace('.', '/');
				}
				JSONObject reply;
				synchronized (state) {
					reply = state.answer(path, req, host == null ? address() : host);
				}
				out = encode(reply.toString()).getBytes(StandardCharsets.US_ASCII);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = encode(ApiState.error("100", "服务器内部错误: " + e).toString()).getBytes(StandardCharsets.US_ASCII);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The text of the gzip file in a multipart body. */
	static String debugLog(byte[] body) throws IOException {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n") + 4;
		int end = text.lastIndexOf("\r\n\r\n--");
		byte[] gz = java.util.Arrays.copyOfRange(body, start, end);
		try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gz))) {
			return new String(readAll(in), StandardCharsets.UTF_8);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
