/*
 * Static helpers for the live SDK: an MD5 hex digest, a timestamp-based id, a network-connectivity
 * check, a GET request that returns the response body as text, a flattened stack-trace formatter,
 * and URL-suffix tests. The getUrl2String overloads each fill in one default and delegate to the
 * six-argument version, which does the real work. That version reports failures through
 * getExceptionFullMessage, logging the untruncated trace and adding a 500-character version to the
 * caller's list when one is given.
 */
package com.easefun.polyvsdk.live;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.live.util.PolyvUserAgentUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class PolyvLiveSDKUtil {
	/**
	 * Log tag shared by every error log in this class.
	 */
	private static final String TAG = PolyvLiveSDKUtil.class.getSimpleName();

	public static final String UTF8 = "UTF-8";
	/**
	 * Both timeouts are in milliseconds and are the defaults used by the shorter getUrl2String
	 * overloads.
	 */
	public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 10000;
    
	public static String MD5(String md5){
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// that encoding.
			byte[] array = md.digest(md5.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				// OR-ing with 0x100 forces three hex digits so substring(1, 3) keeps a leading
				// zero, e.g. byte 0x0A gives "10a" and then "0a", so the result is always 32
				// characters.
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		
		// Stays empty if the MD5 algorithm is unavailable.
		return result;
	}
	
	/**
	 * 获得PID的方法
	 * 
	 * @return
	 */
	public static String getPid() {
		Random r = new Random();

		// 获取当前的时间（毫秒）
		long current = System.currentTimeMillis();

		// 生成一个7位整数
		long random = r.nextInt(1000000) + 1000000;

		String pid = current + "X" + random;

		return pid;
	}
	
	/**
	 * 判断是否已联网（3G或者不是3G均可）
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo netinfo = connManager.getActiveNetworkInfo();
			// Requires an active network that is both connected and in the CONNECTED state; any
			// other case falls through to false.
			if ((netinfo != null) && (netinfo.isConnected()) && (netinfo.getState() == NetworkInfo.State.CONNECTED)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 把一个URl用GET方法的请求并把返回的信息用UTF-8的方式读取成String
	 * @param urlStr URL
	 * @return
	 */
	public static String getUrl2String(String urlStr) {
		// Defaults are: send the User-Agent, decode as UTF-8, 10-second timeouts, and no error
		// list.
		return getUrl2String(urlStr, true);
	}
	
	public static String getUrl2String(String urlStr, boolean addUserAgent) {
		return getUrl2String(urlStr, addUserAgent, UTF8);
	}
	
	public static String getUrl2String(String urlStr, boolean addUserAgent, String charsetName) {
		return getUrl2String(urlStr, addUserAgent, charsetName, CONNECT_TIMEOUT);
	}
	
	public static String getUrl2String(String urlStr, boolean addUserAgent, String charsetName, int connectionTimeout) {
		return getUrl2String(urlStr, addUserAgent, charsetName, connectionTimeout, READ_TIMEOUT);
	}
	
	public static String getUrl2String(String urlStr, boolean addUserAgent, String charsetName, int connectionTimeout, int readTimeout) {
		return getUrl2String(urlStr, addUserAgent, charsetName, connectionTimeout, readTimeout, null);
	}
	
	/**
	 * Returns the decoded body only on HTTP 200. Any other code, any exception, or an empty body
	 * yields "". When errorMsgList is non-null, each failure message is appended to it, including
	 * failures while closing streams.
	 */
	public static String getUrl2String(
		String urlStr, boolean addUserAgent, String charsetName, int connectionTimeout, int readTimeout, List<String> errorMsgList
	){
		InputStream is = null;
		ReadableByteChannel rbc = null;
		ByteArrayOutputStream bout = null;
		WritableByteChannel wbc = null;
		HttpURLConnection conn = null;
		try{
			URL url = new URL(urlStr);
			String protocol = url.getProtocol();
			if("https".equals(protocol)){
				HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
				conn = httpsConn;
				
				//使用系统默认的信任管理器初始化TLS
				SSLContext sc = SSLContext.getInstance("TLS");
				// Null key and trust managers make the TLS context use the platform defaults.
				sc.init(null, null, new SecureRandom());
				httpsConn.setSSLSocketFactory(sc.getSocketFactory());
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setConnectTimeout(connectionTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if(addUserAgent){
				conn.addRequestProperty("User-Agent", PolyvUserAgentUtils.getUserAgent());
			}
			conn.connect();
			
			int responseCode = conn.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK){
				is = conn.getInputStream();
				rbc = Channels.newChannel(is);
	
				bout = new ByteArrayOutputStream();
				wbc = Channels.newChannel(bout);
				ByteBuffer bb = ByteBuffer.allocate(1024);
	
				// Each pass flips the buffer so the write reads what was just filled, then clears
				// it for the next read of up to 1024 bytes.
				while (rbc.read(bb) != -1) {
					((Buffer) bb).flip();
					wbc.write(bb);
					((Buffer) bb).clear();
				}
	
				((Buffer) bb).clear();
				// Decoding happens only after the whole body is buffered, so multi-byte characters
				// split across 1024-byte chunks decode correctly.
				String ret = new String(bout.toByteArray(), charsetName);
				return ret;
			} else {
				// For example, a 404 produces "<url> response code 404".
				String msg = String.format("%s response code %d", urlStr, responseCode);
				Log.e(TAG, msg);
				if(errorMsgList != null){
					errorMsgList.add(msg);
				}
			}
		} catch (Exception e) {
			// The log receives the full trace (-1 means no limit), while the list receives the
			// default 500-character cut.
			Log.e(TAG, getExceptionFullMessage(e, -1));
			if(errorMsgList != null){
				errorMsgList.add(getExceptionFullMessage(e));
			}
		} finally {
			// Resources close in reverse order of creation, and each close has its own catch so
			// one failure does not skip the rest.
			if (wbc != null) {
				try {
					wbc.close();
				} catch (IOException e) {
					Log.e(TAG, getExceptionFullMessage(e, -1));
					if(errorMsgList != null){
						errorMsgList.add(getExceptionFullMessage(e));
					}
				}
			}
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException e) {
					Log.e(TAG, getExceptionFullMessage(e, -1));
					if(errorMsgList != null){
						errorMsgList.add(getExceptionFullMessage(e));
					}
				}
			}
			if (rbc != null) {
				try {
					rbc.close();
				} catch (IOException e) {
					Log.e(TAG, getExceptionFullMessage(e, -1));
					if(errorMsgList != null){
						errorMsgList.add(getExceptionFullMessage(e));
					}
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, getExceptionFullMessage(e, -1));
					if(errorMsgList != null){
						errorMsgList.add(getExceptionFullMessage(e));
					}
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "";
	}

	public static String getExceptionFullMessage(Throwable throwable){
		return getExceptionFullMessage(throwable, 500);
	}

	/**
	 * Prints the whole stack trace, including causes, removes every "\n", and cuts the result to
	 * maxLength characters. A maxLength of -1, or one longer than the text, keeps everything: for
	 * an 800-character trace, 500 gives the first 500 and -1 gives all 800. A null throwable, an
	 * empty trace, or an exception during formatting returns "".
	 */
	public static String getExceptionFullMessage(Throwable throwable, int maxLength){
		String exceptionFullMessage = "";
		if(throwable == null){
			return exceptionFullMessage;
		}

		StringWriter sw = null;
		PrintWriter pw = null;

		try {
			sw = new StringWriter();
			pw = new PrintWriter(sw);
			// cause整个异常栈；
			throwable.printStackTrace(pw);
			String result = sw.toString();
			if(TextUtils.isEmpty(result)){
				return exceptionFullMessage;
			}
			result = result.replaceAll("\n", "");
			if(-1 == maxLength || result.length() < maxLength){
				maxLength = result.length();
			}
			result = result.substring(0, maxLength);
			return result;
		} catch (Exception e) {
		} finally {
			if (pw != null) {
				pw.close();
			}
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					// Passes -1 so this log line is not truncated.
					Log.e(TAG, getExceptionFullMessage(e, -1));
				}
			}
		}
		return exceptionFullMessage;
	}

	public static boolean isVideoUrl(String url) {
		// Matches only all-lowercase or all-uppercase extensions, so ".Mp4" returns false.
		return url.endsWith(".flv") || url.endsWith(".mp4") || url.endsWith(".FLV") || url.endsWith(".MP4");
	}
	
	public static boolean isImageUrl(String url) {
		return url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".gif")
			|| url.endsWith(".JPG") || url.endsWith(".PNG") || url.endsWith(".GIF");
	}
}
