/*
 * HTTP GET and connectivity helpers. The fetch methods differ in connect timeout (5 s for
 * fetchString, 2 s for fetchStringFast, 1 s for fetchBytes) and in whether the body is decoded
 * into a string. All of them read the full body through readStream and return null on a non-200
 * status or any exception. getNetworkType checks the mobile network first, then Wi-Fi.
 */
package com.rentavo.mapp.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

	/** 没有可用连接 */
	public static final int NETWORK_NONE = 0x0;
	/** 当前连接是wifi */
	public static final int NETWORK_WIFI = 0x01;
	/** 当前连接是移动网络 */
	public static final int NETWORK_MOBILE = 0x2;

	/**
	 * get current network type
	 * 
	 * @param context
	 * @return one of NETWORK_NONE,NETWORK_WIFI,NETWORK_MOBILE
	 */
	public static int getNetworkType(Context context) {
		int retVal = NETWORK_NONE;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State gprs = mobile == null ? null : mobile.getState();
		// 先判断移动网络，移动网络已连接时不再检查wifi
		if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
			return NETWORK_MOBILE;
		}
		NetworkInfo.State wifi = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			return NETWORK_WIFI;
		}

		return retVal;
	}

	/**
	 * read content of http response
	 * 
	 * @param url
	 * @param charset
	 * @return http response content
	 */
	public static String fetchString(String url, String charset) {
		HttpURLConnection conn = null;
		try {
			URL address = new URL(url);
			conn = (HttpURLConnection) address.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			// getResponseCode sends the request; the second call below reuses the status
			// HttpURLConnection has already read.
			System.out.println(conn.getResponseCode());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				byte[] data = readStream(conn.getInputStream());
				// An unsupported charset name, or a null array from a failed read, throws here and
				// ends in the catch, so the method returns null.
				return new String(data, charset);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies in 1024-byte chunks and always closes the given stream; a read error part way through
	 * discards the partial data and returns null.
	 */
	public static byte[] readStream(InputStream inStream) {
		byte[] data = null;
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			data = outStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 读取url返回内容的byte数组
	 * 
	 * @param url
	 * @return 请求失败时返回null
	 */
	public static byte[] fetchBytes(String url) {
		HttpURLConnection conn = null;
		try {
			URL address = new URL(url);
			conn = (HttpURLConnection) address.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(1 * 1000);
			conn.setReadTimeout(5 * 1000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				byte[] data = readStream(conn.getInputStream());
				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * read content of http response
	 * 
	 * @param url
	 * @param charset
	 * @return http response content
	 */
	public static String fetchStringFast(String url, String charset) {
		HttpURLConnection conn = null;
		try {
			URL address = new URL(url);
			conn = (HttpURLConnection) address.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(2 * 1000);// 2s connect timeout
			conn.setReadTimeout(5 * 1000);
			System.out.println(conn.getResponseCode());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				byte[] data = readStream(conn.getInputStream());
				return new String(data, charset);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
