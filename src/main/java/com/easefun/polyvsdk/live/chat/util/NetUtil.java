/*
 * Fetches an HTTP response body as a string through HttpURLConnection and retries after connect or
 * read errors. A caller builds an instance with a with factory and then calls getData. getData
 * stores the post data and output stream in fields, runs connectAndResponse to open, send and
 * require status 200, and then runs readInputStreamData to collect the body. Both steps share the
 * conn field and the retry counter, and a read error goes back through connectAndResponse, so one
 * getData call has a single retry budget. Failures return the response-code text, null or the
 * empty string rather than throwing.
 */
package com.easefun.polyvsdk.live.chat.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ReadableByteChannel;
import java.util.Locale;

/**
 * 网络工具类
 *
 */
public class NetUtil {
    private static final String TAG = NetUtil.class.getSimpleName();
    /**
     * A failed status is reported as this prefix plus the code, so 404 gives "response code is
     * 404", and isResponseCodeFail checks for that prefix.
     */
    public static final String RESPONSECODEFAIL = "response code is ";

    private static final String POST = "POST";
    private static final String GET = "GET";
    private static final int READTIMEOUT = 5000;
    private static final int CONNECTTIMEOUT = 5000;
    private static final int BUFFERSIZE = 5 * 1024;
    /**
     * 当连接失败时重连的次数，为0或负数时不重连
     */
    private static final int MAXCONNECTCOUNT = 5;
    /**
     * 重连间隔的时间
     */
    private static final int RECONNECTSPACE = 3000;

    private String url;
    private String requestMethod;
    private String postData;
    private OutputStream out;
    private HttpURLConnection conn;
    /**
     * Retries used in the current getData call. getData resets it to 0 and connectAndResponse
     * raises it once before each retry.
     */
    private int reConnectCount;
    private int maxConnectCount;
    private boolean jsonFormat;
    private boolean nullReturn;
    // 因为responseCode错误而导致返回的信息
    private String responseCodeFailMsg;

    /**
     * Uses GET, up to MAXCONNECTCOUNT retries and no JSON header, and returns the empty string on
     * failure. Every overload ends in the five-argument form.
     */
    public static NetUtil with(String url) {
        return with(url, GET);
    }

    public static NetUtil with(String url, String requestMethod) {
        return with(url, requestMethod, MAXCONNECTCOUNT);
    }

    public static NetUtil with(String url, String requestMethod, int maxConnectCount) {
        return with(url, requestMethod, maxConnectCount, false, false);
    }

    public static NetUtil with(String url, boolean nullReturn) {
        return with(url, GET, MAXCONNECTCOUNT, false, nullReturn);
    }

    public static NetUtil with(String url, String requestMethod, boolean jsonFormat) {
        return with(url, requestMethod, MAXCONNECTCOUNT, jsonFormat, false);
    }

    public static NetUtil with(String url, String requestMethod, int maxConnectCount, boolean jsonFormat, boolean nullReturn) {
        return new NetUtil(url, requestMethod, maxConnectCount, jsonFormat, nullReturn);
    }

    private NetUtil(String url, String requestMethod, int maxConnectCount, boolean jsonFormat, boolean nullReturn) {
        this.url = url;
        this.requestMethod = requestMethod;
        this.maxConnectCount = maxConnectCount;
        this.jsonFormat = jsonFormat;
        this.nullReturn = nullReturn;
    }

    /**
     * 获取网络数据
     */
    public String getData() {
        return getData(null);
    }

    /**
     * 获取网络数据
     *
     * @param postData POST请求发送的数据
     */
    public String getData(String postData) {
        return getData(postData, null);
    }

    /**
     * 获取网络数据
     *
     * @param postData POST请求发送的数据
     * @param out      获取网络数据的输出流，会通过writeTo方法写入out并在写入后关闭out，如果为null则不写入
     * @return 网络数据的字符串
     */
    public String getData(String postData, OutputStream out) {
        // connectAndResponse and readInputStreamData read these fields, so one instance must not
        // run two getData calls at the same time.
        this.postData = postData;
        this.out = out;
        reConnectCount = 0;
        if (!connectAndResponse()) {
            // The failure result is the response-code text if it is set, otherwise null when
            // nullReturn is true, otherwise the empty string.
            return responseCodeFailMsg != null ? responseCodeFailMsg : nullReturn ? null : "";
        }
        return readInputStreamData();
    }


    /**
     * A null argument gives false, so a null failure result returned under nullReturn is not
     * counted as a response-code failure.
     */
    public static boolean isResponseCodeFail(String data) {
        if (data == null) {
            return false;
        }
        return data.startsWith(RESPONSECODEFAIL);
    }

    private String readInputStreamData() {
        // 连接失败会为null
        if (conn == null) {
            return responseCodeFailMsg != null ? responseCodeFailMsg : nullReturn ? null : "";
        }
        // The retry count is shared by the connect and the read of one getData() call. The
        // connection read here is the one closed below, even when a reconnect replaces conn.
        HttpURLConnection connection = conn;

        ReadableByteChannel rbc = null;
        ByteArrayOutputStream bos = null;
        try {
            rbc = Channels.newChannel(conn.getInputStream());
            bos = new ByteArrayOutputStream();
            ByteBuffer buf = ByteBuffer.allocate(BUFFERSIZE);
            // Each pass reads at most 5120 bytes. Because clear resets the position to 0, the
            // bytes just read sit at array indexes 0 to len - 1, and those are the bytes copied.
            for (int len; (len = rbc.read(buf)) != -1; ) {
                buf.flip();
                bos.write(buf.array(), 0, len);
                buf.clear();
            }
            if (out != null) {
                bos.writeTo(out);
            }
            // The collected bytes are decoded with the platform default charset, not with any
            // charset the response names.
            return bos.toString();
        } catch (ClosedByInterruptException e) {
            return responseCodeFailMsg != null ? responseCodeFailMsg : nullReturn ? null : "";
        } catch (IOException e) {
            // Any other read error reconnects through connectAndResponse, which keeps counting
            // retries from the same call. If that succeeds, the body is read again by recursion.
            if (!connectAndResponse()) {
                return responseCodeFailMsg != null ? responseCodeFailMsg : nullReturn ? null : "";
            }
            return readInputStreamData();
        } finally {
            connection.disconnect();
            closeStream(rbc);
            // out is closed here after every attempt, so the caller cannot keep writing to it
            // after getData returns.
            closeStream(out);
            closeStream(bos);
        }
    }

    private boolean connectAndResponse() {
        conn = setConnectInfo();
        // 连接失败会为null
        if (conn == null) {
            return false;
        }

        PrintWriter pw = null;
        try {
            // A body is sent only when postData is non-empty. The writer is flushed here and
            // closed only in the finally block, after the status has been read.
            if (!TextUtils.isEmpty(postData)) {
                pw = new PrintWriter(conn.getOutputStream());
                pw.print(postData);
                // 清空输出流但不关闭
                pw.flush();
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success. Any other code, such as 201 or 404, records the failure
            // text and leads to a false return.
            if (code == HttpURLConnection.HTTP_OK) {
                return true;
            } else {
                responseCodeFailMsg = RESPONSECODEFAIL + code;
                conn.disconnect();
            }
        } catch (IOException e) {
            // 不连接
            if (maxConnectCount <= 0) {
                return false;
            }
            // 第一次抛出异常时这个判断必定为false
            if (reConnectCount + 1 > maxConnectCount) {
                Log.w(TAG, "connectAndResponse:" + getExceptionStackTrace(e));
                // 置为null后readInputStreamData()会返回失败信息
                conn = null;
                // conn is null here, so readInputStreamData returns the failure result.
                return true;
            }
            try {
                Thread.sleep(RECONNECTSPACE);
            } catch (InterruptedException e1) {
                // 直接不连接了
                reConnectCount = maxConnectCount;
            }
            // 每次重连前计数加一，超过最大次数则放弃
            if (++reConnectCount > maxConnectCount) {
                Log.w(TAG, "connectAndResponse:" + getExceptionStackTrace(e));
                conn = null;
                return true;
            }
            // Each retry reopens conn and repeats these steps in a nested call, one stack level
            // per attempt.
            connectAndResponse();
            return true;
        } finally {
            closeStream(pw);
        }
        return false;
    }

    private HttpURLConnection setConnectInfo() {
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any method other than POST in any letter case, for example "put", is sent as GET.
            // Only POST enables output, turns off caches and, when jsonFormat is set, sets the
            // JSON content type.
            if (requestMethod.toUpperCase(Locale.getDefault()).equals(POST)) {
                conn.setRequestMethod(POST);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                if (jsonFormat) {
                    conn.setRequestProperty("Content-Type", "application/json");
                }
            } else {
                conn.setRequestMethod(GET);
            }
            conn.setConnectTimeout(CONNECTTIMEOUT);
            conn.setReadTimeout(READTIMEOUT);
        } catch (IOException e) {
            // If opening or configuring throws, the error is logged and the conn field is returned
            // as it stands.
            Log.w(TAG, "setConnectInfo:" + getExceptionStackTrace(e));
        }
        return conn;
    }

    private void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    private String getExceptionStackTrace(Throwable e) {
        PrintWriter pw = null;
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }
}
