package net.ot24.et.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONObject;
import org.junit.Test;

/** The wire format: JSON, zlib, then Base64 written in the app's own alphabet. */
public class JsonTransportTest {

	static final String ALPHABET = "STUabcdDEFstABCZhijKLMNgQRY789!.PHIJklmOr2345601uvwxyzGVWXefnopq";
	static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	static String translate(String s, String from, String to) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			sb.append(c == '=' ? c : to.charAt(from.indexOf(c)));
		}
		return sb.toString();
	}

	@Test
	public void requestDecodesWithZlibAndTheAlphabet() throws Exception {
		JSONObject req = new JSONObject("{\"method\":\"message.send\",\"serial\":\"1234\",\"param\":"
				+ "{\"msg\":\"你好，客服\",\"to\":\"10000\"},\"ctx\":{\"acc\":{\"uid\":\"\",\"pwd\":\"000000\"}}}");
		String wire = JsonTransport.encodeRequest(req, JsonTransport.CompressionType.zipLib, ALPHABET);
		assertTrue(wire.matches("[" + ALPHABET.replace("!", "\\!") + "]+=*"));

		Inflater inflater = new Inflater();
		inflater.setInput(Base64.getDecoder().decode(translate(wire, ALPHABET, STANDARD)));
		byte[] out = new byte[4096];
		int n = inflater.inflate(out);
		assertTrue(inflater.finished());
		assertEquals(req.toString(), new JSONObject(new String(out, 0, n, StandardCharsets.UTF_8)).toString());
	}

	@Test
	public void replyEncodedByTheServerSideDecodes() throws Exception {
		String reply = "{\"data\":{\"balance\":\"12.50\",\"sum\":\"标准资费\"},\"ctx\":{\"msg\":{\"ver\":\"3\",\"content\":[]}}}";
		Deflater deflater = new Deflater();
		deflater.setInput(reply.getBytes(StandardCharsets.UTF_8));
		deflater.finish();
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			zipped.write(buf, 0, deflater.deflate(buf));
		}
		String wire = translate(Base64.getEncoder().encodeToString(zipped.toByteArray()), STANDARD, ALPHABET);

		JSONObject root = JsonTransport.decodeResponse(new HttpSender.HttpResult(true, wire.getBytes()),
				JsonTransport.CompressionType.zipLib, ALPHABET);
		assertEquals(new JSONObject(reply).toString(), root.toString());
	}
}
