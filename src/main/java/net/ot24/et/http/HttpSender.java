/*
 * Sends a form-encoded POST to a configured host and path and returns the response bytes, with
 * three nested layers of retry. RequestBuilder fills a RequestConfig that is attached to a new
 * HttpSender. send() calls executeRequest, which follows 301/302 redirects by swapping the host.
 * Each pass calls sendWithRetry to open a connection and write the body with back-off, then
 * readResponse to read a 200 reply. openConnection goes direct on Wi-Fi or when there is no system
 * proxy, and through that proxy otherwise; timings collect in one HttpInfo per sender.
 */
package net.ot24.et.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.ot24.et.call.CallStats;
import net.ot24.et.entity.HttpInfo;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.StringUtils;

public class HttpSender {
    /**
     * Shared by every attempt of this sender, so timings from retries are recorded into the same
     * object.
     */
    HttpInfo httpInfo = new HttpInfo();
    RequestConfig config;

    static class RequestConfig {
        Context context = null;
        String host = "";
        String path = "";
        String params = "";
        ResponseCallback callback = defaultCallback;
        /**
         * Number of attempts sendWithRetry makes per executeRequest pass; the builder accepts only
         * values of 1 or more.
         */
        int retryCount = 3;

        /**
         * Links the config to the sender; the sender reads its fields, including host, which
         * executeRequest may overwrite on redirect.
         */
        HttpSender attachTo(HttpSender sender) {
            sender.config = this;
            return sender;
        }
    }

    public static class HttpResult {
        public boolean success;
        public byte[] body;

        public HttpResult(boolean success, byte[] body) {
            this.success = success;
            this.body = body;
        }
    }

    public static class RequestBuilder {
        RequestConfig config = new RequestConfig();

        public RequestBuilder(Context context) {
            config.context = context;
        }

        public RequestBuilder setHost(String host) {
            this.config.host = host;
            return this;
        }

        public RequestBuilder setPath(String path) {
            this.config.path = path;
            return this;
        }

        public RequestBuilder setRetryCount(int cnt) {
            if (cnt >= 1) {
                this.config.retryCount = cnt;
            }
            return this;
        }

        public RequestBuilder addParam(String key, String value) {
            // Pairs with a null or empty key or value are dropped silently, and values are
            // appended raw, without URL encoding. Example: addParam("a","1").addParam("b","2")
            // gives "a=1&b=2".
            if (key != null && key.length() > 0 && value != null && value.length() > 0) {
                if (config.params.length() > 0)
                    config.params += "&";
                config.params += key + "=" + value;
            }
            return this;
        }

        public HttpSender build() {
            return this.config.attachTo(new HttpSender());
        }
    }

    private HttpSender() {
    }

    /**
     * Never throws: any failure becomes success=false with the exception message, or empty bytes,
     * as the body. The callback sees the same pair that is returned.
     */
    public HttpResult send() {
        boolean success = true;
        byte[] body;
        // 如果返回内容中包含当前Host，则再请求一次
        try {
            body = executeRequest("POST", config.params.getBytes("utf-8"));
            // If the reply text contains the current host string, the same request is sent exactly
            // once more, and the second body replaces the first.
            if (containsHost(new String(body))) {
                body = executeRequest("POST", config.params.getBytes("utf-8"));
            }
        } catch (Exception e) {
            success = false;
            String msg = e.getMessage();
            body = msg != null ? msg.getBytes() : "".getBytes();
        }
        config.callback.onResult(success, body);
        return new HttpResult(success, body);
    }

    /**
     * 服务器返回重定向（301/302）时抛出的异常
     */
    static class RedirectException extends Exception {
        int statusCode = 0;

        public RedirectException(int code) {
            super("redirect:" + code);
            statusCode = code;
        }
    }

    /**
     * 执行整个请求过程的子程序，如果服务器返回重定向，则使用新的Host重试
     */
    private byte[] executeRequest(String method, byte[] postData) throws IOException {
        HttpURLConnection conn = null;
        byte[] responseBytes = null;
        boolean retry = true;// 默认进行重试
        // Keep-alive is switched off only on platform versions before FROYO.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
        // At most three passes. A pass ends the loop after a successful read, or after a redirect
        // back to the same host. Example: a 302 whose Location equals config.host stops the loop
        // with responseBytes still null, which then fails with "Empty Response Message!".
        for (int i = 0; retry && i < 3; i++) {
            try {
                conn = sendWithRetry(method, postData);
                responseBytes = readResponse(conn);
                retry = false;
            } catch (RedirectException e) {
                // 如果是网络重定向，则获得新的Host，并进行重试
                String location = conn.getHeaderField("Location");
                // This catch runs before the finally below, so the headers are read while conn is
                // still connected. The header name is tried in three spellings.
                if (StringUtils.isEmpty(location)) {
                    location = conn.getHeaderField("location");
                }
                if (StringUtils.isEmpty(location)) {
                    location = conn.getHeaderField("LOCATION");
                }
                if (StringUtils.isNotEqual(location, config.host)) {
                    config.host = location;
                    retry = true;
                } else {
                    retry = false;
                }
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                Log.e("tryExecute", e.toString());
                e.printStackTrace();
                // Non-IO failures are rewrapped so callers only see IOException.
                throw new IOException(e.toString());
            } finally {
                disconnectQuietly(conn);
            }
        }
        if (responseBytes == null || responseBytes.length <= 0) {
            throw new IOException("Empty Response Message!");
        }

        return responseBytes;
    }

    private boolean containsHost(String txt) {
        return null != txt && txt.length() > 0 && txt.indexOf(config.host) != -1;
    }

    /**
     * 带重试的向服务器发送数据的函数，如果发现无法连接服务器，则稍等一段时间重新连接。
     */
    private HttpURLConnection sendWithRetry(String method, byte[] data) throws IOException {
        boolean hasSend = false;
        HttpURLConnection conn = null;
        // Example with retryCount 3: the first two failed attempts sleep 1 s and then 2 s. The
        // third failure breaks without sleeping and reaches the exception below.
        for (int retry = 0; retry < config.retryCount; retry++) {
            conn = null;
            try {
                if (data == null) {
                    conn = openConnection(method, 0);
                } else {
                    conn = openConnection(method, data.length);
                }
                hasSend = writeRequest(conn, data);
            } catch (IOException e) {
                // An exception from openConnection or connect leaves hasSend false, so the attempt
                // counts as failed.
                disconnectQuietly(conn);
            }
            // 如果在发送数据的过程中出现了错误，等一会重新尝试
            if (!hasSend && retry + 1 < config.retryCount) {
                disconnectQuietly(conn);
                sleep(1000 * (retry + 1));
            } else {
                break;
            }
        }
        if (!hasSend || conn == null) {
            throw new IOException("Send Request Fail");
        }
        return conn;
    }

    /**
     * 链接http服务器，如果wifi没连接且存在系统代理，则通过代理访问并在请求头部添加X-Online-Host
     */
    private HttpURLConnection openConnection(String method, int length) throws IOException {
        String proxyIp = null;
        int port;

        proxyIp = Proxy.getDefaultHost();
        HttpURLConnection conn;
        // A connected or connecting Wi-Fi, or no system proxy host, means a direct connection.
        // Only otherwise is the proxy used, with the real host passed in X-Online-Host.
        if (isWifiConnected() || proxyIp == null) {
            //use route ip;
            String realUrl = "http://" + config.host + "/" + config.path;
            AppLog.debug(realUrl);
            httpInfo.setUrl(config.path);
            URL url = new URL(realUrl);
            conn = (HttpURLConnection) url.openConnection();
        } else {
            //use proxyIp to send request.
            port = Proxy.getDefaultPort();
            // Proxy.getDefaultPort gives -1 when no port is set, which falls back to port 80.
            if (port == -1) {
                port = 80;
            }
            String realUrl = "http://" + proxyIp + ":" + port + "/" + config.path;
            AppLog.debug(realUrl);
            httpInfo.setUrl(config.path);
            URL url = new URL(realUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("X-Online-Host", config.host);
        }
        conn.setRequestProperty("Accept", "*/*");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Content-Length, output and the request method are set only for POST; other methods keep
        // HttpURLConnection's default of GET.
        if (StringUtils.isEqual("POST", method)) {
            conn.setRequestProperty("Content-Length", Integer.toString(length));
        }
        if (StringUtils.isEqual(method, "POST"))
            conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(60 * 1000);
        conn.setReadTimeout(60 * 1000);
        if (StringUtils.isEqual(method, "POST"))
            conn.setRequestMethod(method);
        conn.setUseCaches(false);
        return conn;
    }

    private boolean isWifiConnected() {
        ConnectivityManager mConnectivity = (ConnectivityManager)
                config.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivity == null) {
            return false;
        }
        // CONNECTING also counts as Wi-Fi, so the direct route is chosen while the link comes up.
        NetworkInfo.State state = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;

    }


    /**
     * 向HttpURLConnection写入待发送的HTTP请求信息
     *
     * @return true在写数据过程中没有产生IOException，false如果中访问过程中有异常抛出
     */
    private boolean writeRequest(HttpURLConnection conn, byte[] data) {
        OutputStream outStream = null;
        try {
            // Connect time is recorded even when no data is written; a null data array only
            // connects.
            long connectBeginTime = System.currentTimeMillis();
            conn.connect();
            long connTime = System.currentTimeMillis() - connectBeginTime;

            httpInfo.connectSpendTime(connTime);

            if (data != null) {
                long writeBeginTime = System.currentTimeMillis();
                outStream = conn.getOutputStream();
                outStream.write(data);
                long writeTime = System.currentTimeMillis() - writeBeginTime;
                httpInfo.writeSpendTimeAndLength(writeTime, data.length);
            }
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(outStream);
        }
        return true;
    }

    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 读取HttpURLConnection的请求结果
     */
    private byte[] readResponse(HttpURLConnection conn) throws IOException, RedirectException {
        byte[] responseBytes = new byte[0];
        long responseCodeTime = System.currentTimeMillis();
        int responseCode = conn.getResponseCode();

        long t = System.currentTimeMillis() - responseCodeTime;
        httpInfo.responseCodeSpendTime(t);
        // Codes other than 200, 301 and 302 fall to the IOException below, with the code in the
        // message.
        if (responseCode == 301 || responseCode == 302) {

            throw new RedirectException(responseCode);
        } else if (responseCode == 200) {
            InputStream inStream = null;
            String returnValue = "";
            try {
                long readBeginTime = System.currentTimeMillis();
                inStream = conn.getInputStream();
                returnValue = readStream(inStream);
                long readTime = System.currentTimeMillis() - readBeginTime;
                httpInfo.readSpendTimeAndLength(readTime, returnValue.getBytes().length);
                // Stats are saved only after a full 200 read; failed attempts still add timings to
                // httpInfo but do not save it themselves.
                CallStats.saveHttpInfo(httpInfo);

            } catch (IOException e) {
                throw e;
            } finally {
                closeQuietly(inStream);


            }
            // The returned bytes are the decoded text re-encoded with the default charset, not the
            // raw stream bytes.
            responseBytes = returnValue.getBytes();
        } else {

            throw new IOException("response code is:" + responseCode);
        }
        return responseBytes;
    }

    /**
     * 读取输入流内容，返回读取的内容
     */
    private static String readStream(InputStream inStream) throws IOException {
        // Reads one char at a time through a reader that uses the platform default charset.
        StringBuffer sb = new StringBuffer();
        InputStreamReader inputStream = null;
        try {
            inputStream = new InputStreamReader(inStream);
            int ic;
            while ((ic = inputStream.read()) != -1) {
                sb.append((char) ic);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            closeQuietly(inputStream);
        }
        return sb.toString();
    }

    /**
     * Disconnect failures are ignored so cleanup never masks the real result.
     */
    static void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    static void closeQuietly(OutputStream stream) {
        if (stream != null)
            try {
                stream.close();
            } catch (Exception e) {
                // ignore
            }
    }

    static void closeQuietly(InputStream stream) {
        if (stream != null)
            try {
                stream.close();
            } catch (Exception e) {
                // ignore
            }
    }

    static void closeQuietly(InputStreamReader reader) {
        if (reader != null)
            try {
                reader.close();
            } catch (Exception e) {
                // ignore
            }
    }

    /**
     * Receives the same success flag and body that send() returns.
     */
    public interface ResponseCallback {
        void onResult(boolean success, byte[] responseBody);
    }

    /**
     * Default callback for every RequestConfig; it ignores results.
     */
    static ResponseCallback defaultCallback = new NoopCallback();
}
