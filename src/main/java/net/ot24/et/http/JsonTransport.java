/*
 * Carries a JSON request to a server and back. The JSON text is optionally compressed with gzip or
 * zlib and base64-encoded with a caller-given alphabet. It is then sent as the single form
 * parameter "request" through HttpSender, and the reply is decoded the reverse way into a
 * JSONObject. request passes one CompressionType and alphabet to both encodeRequest and
 * decodeResponse, so the reply is read in the format the request was sent in. Failed sends become
 * HttpErrorException for a positive numeric error body and IOException for anything else.
 */
package net.ot24.et.http;

import android.content.Context;

import java.io.IOException;
import java.util.zip.DataFormatException;

import net.ot24.et.log.AppLogger;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.Base64Codec;
import net.ot24.et.utils.ByteUtils;
import net.ot24.et.utils.Preconditions;
import net.ot24.et.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * encode|decode for data format (json、base64<br/>
 * 传输格式：Json->压缩->base64编码<br/>
 */
public final class JsonTransport {

    public static enum CompressionType {
        gZip, zipLib, noUseZipAndBase64, base64Only
    }

    /**
     * Request and response are logged with four-space indentation. Retry count 1 gives HttpSender
     * a single send attempt per pass, though redirects and the host-in-reply repeat can still
     * resend.
     */
    public static JSONObject request(Context context, String httpHost, String path,
                                     JSONObject jsonReq,
                                     CompressionType compressionType,
                                     String alphabet
    ) throws IOException, DataFormatException, HttpErrorException, JSONException {
        String outInfo = "request = \n" + jsonReq.toString(4)
                + "  \n url = http://" + httpHost + "/" + path;
        AppLog.debug(outInfo);
        AppLogger.log(AppLogger.LogChannel.Http, outInfo);
        String encodeReq = encodeRequest(jsonReq, compressionType, alphabet);
        HttpSender.HttpResult rawResponse = new HttpSender.RequestBuilder(context)
                .setRetryCount(1)
                .setPath(path)
                .setHost(httpHost)
                .addParam("request", encodeReq)
                .build()
                .send();

        JSONObject root = decodeResponse(rawResponse, compressionType, alphabet);

        outInfo = "response = \n" + root.toString(4);
        AppLog.debug(outInfo);
        AppLogger.log(AppLogger.LogChannel.Http, outInfo);
        AppLogger.logTraffic(context);
        return root;
    }


    public static String encodeRequest(JSONObject json, CompressionType compressionType, String alphabet) {
        String jsonReq = json.toString();
        // Fails fast with the given message if the serialized text is null or empty.
        Preconditions.checkArgument(StringUtils.isNotEmpty(jsonReq), "nullOrEmptry(jsonReq");
        String encodeStr = null;

        // Modes: gZip is gzip then base64; zipLib is raw zlib deflate then base64; base64Only is
        // base64 of the JSON text; noUseZipAndBase64 sends the JSON text unchanged. Bytes use the
        // platform default charset.
        switch (compressionType) {
            case gZip: {
                byte[] compress = GzipUtils.gzipCompress(jsonReq);
                byte[] encode = Base64Codec.encodeWithAlphabet(alphabet, compress);
                encodeStr = new String(encode);
            }
            break;
            case zipLib: {
                // use zip compress;
                byte[] compress = GzipUtils.deflate(jsonReq.getBytes());
                byte[] encode = Base64Codec.encodeWithAlphabet(alphabet, compress);
                encodeStr = new String(encode);
            }
            break;
            case base64Only: {
                // use base64 only;
                byte[] encode = Base64Codec.encodeWithAlphabet(alphabet, jsonReq.getBytes());
                encodeStr = new String(encode);
            }
            break;
            case noUseZipAndBase64: {
                // use no compress;
                encodeStr = jsonReq.toString();
            }
            break;
        }// end of switch statement;

        return encodeStr;
    }


    public static JSONObject decodeResponse(HttpSender.HttpResult response, CompressionType compressionType, String alphabet) throws IOException, DataFormatException, HttpErrorException, JSONException {
        String decodeStr = "";

        // Only a successful send is decoded; otherwise the body holds error text and falls to the
        // code parsing below.
        if (response != null && response.success) {
            if (ByteUtils.isEmpty(response.body)) {
                throw new IOException("No response text");
            }
            try {
                switch (compressionType) {
                    case gZip: {
                        // Decode 消息
                        byte[] decompress = Base64Codec.decodeWithAlphabet(alphabet, response.body);
                        // gzipDecompress returns an empty string for data it cannot read, so that
                        // case surfaces later as a JSONException from the parser rather than here.
                        decodeStr = new String(GzipUtils.gzipDecompress(decompress));
                    }
                    break;
                    case zipLib: {
                        byte[] decompress = Base64Codec.decodeWithAlphabet(alphabet, response.body);
                        byte[] compress = GzipUtils.inflate(decompress);
                        decodeStr = new String(compress);
                    }
                    break;
                    case base64Only: {
                        byte[] compress = Base64Codec.decodeWithAlphabet(alphabet, response.body);
                        decodeStr = new String(compress);
                    }
                    break;
                    case noUseZipAndBase64: {
                        byte[] compress = response.body;
                        decodeStr = new String(compress);
                    }
                    break;
                }// end of switch statement;
            } catch (DataFormatException e) {
                throw new DataFormatException(e.toString());
            } catch (Exception e) {
                throw new IOException(e.toString());
            }

            if (decodeStr == null) {
                throw new IOException("zib decompress is null");
            }
            return new JSONObject(decodeStr);
        }
        int code;
        // 请求失败时返回内容为错误码；大于0时抛出HttpErrorException，否则抛出IOException
        try {
            // Example: body "12" throws HttpErrorException("12"); "0" or "-1" throws
            // IOException("http error:0") or "http error:-1"; non-numeric text such as an
            // exception message also gives IOException.
            code = Integer.parseInt(new String(response.body));
            if (code > 0) {
                throw new HttpErrorException(code + "");
            } else {
                throw new IOException("http error:" + new String(response.body));
            }
        } catch (NumberFormatException e) {
            throw new IOException("http error:" + new String(response.body));
        }
    }


    /**
     * Its message is the positive error code as a decimal string.
     */
    public static class HttpErrorException extends Exception {
        public HttpErrorException(String msg) {
            super(msg);
        }
    }

}
