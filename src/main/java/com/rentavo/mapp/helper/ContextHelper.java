/*
 * Static Android helpers. They build the device-identity query string that AppState.prepareRequest
 * appends, read the path of a file Uri, and name and locate photo files in the public DCIM
 * directory.
 */
package com.rentavo.mapp.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ContextHelper {

	/**
	 * 设备信息：Android ID、机型和应用版本，作为请求参数，每个以"&"开头
	 * 
	 * @param context
	 * @return e.g. "&imei=9774d56d682e549c&mod=Nexus+5&ver=1.0"
	 */
	public static String createDeviceInfo(Context context) {
		// The Android ID is sent under the "imei" parameter.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String version = null;
		try {
			// If the app's own package cannot be found, version stays null and is sent as an empty
			// value.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "&imei=" + encode(androidId) + "&mod=" + encode(Build.MODEL) + "&ver=" + encode(version);
	}

	private static String encode(String value) {
		try {
			// Values are URL-encoded as UTF-8, so a space becomes "+", as in "Nexus+5". A null
			// becomes "" rather than the text "null".
			return value == null ? "" : URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this only satisfies the checked exception.
			throw new RuntimeException(e);
		}
	}

	/**
	 * file://的Uri返回其文件路径，其他Uri返回null（调用者再查询Uri）
	 */
	public static String getPath(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		return null;
	}

	/** 拍照文件名的后缀：当前时间，每次不同 */
	public static String fileSuffix() {
		// Milliseconds since the epoch. Two calls within the same millisecond return the same
		// suffix.
		return String.valueOf(System.currentTimeMillis());
	}

	/** 拍照存放的目录，不存在时创建 */
	public static File photoDir() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The result of mkdirs is not checked, so the returned directory may still be missing or
		// unwritable.
		dir.mkdirs();
		return dir;
	}
}
