/*
 * Holds the app-wide state in static fields that activities, services and receivers read and
 * change directly. The kid profile, the reminder settings and four lists are saved as Gson JSON in
 * one private preferences file. The profile and settings save themselves through store. The lists
 * are saved by small store classes under fixed keys. load reads every key back and replaces the
 * static fields with new objects. The other lists and the flags live only in memory and start from
 * their initial values on each process start.
 */
package com.rentavo.mapp.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentavo.mapp.MamaUpdateInfo;
import com.rentavo.mapp.data.ApkFileInfo;
import com.rentavo.mapp.data.DownloadTask;
import com.rentavo.mapp.parent.ParentActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The state that the screens, services and receivers share, and its saving to the "appstate"
 * preferences.
 */
public class AppState {
	/** The download queue. */
	public static List<DownloadTask> downloadList = new ArrayList<DownloadTask>();
	/** Downloaded APKs waiting to be installed. */
	public static List<ApkFileInfo> installList = new ArrayList<ApkFileInfo>();
	/** Apps with an update, rows of RecommendationListData.getAppListData(). */
	public static List<Map<String, String>> updateItems = new ArrayList<Map<String, String>>();
	/** The apps allowed in kid mode. */
	public static ArrayList<String> kidPackageList = new ArrayList<String>();
	/** Packages whose update the parent ignored. */
	public static List<String> ignoredPackages = new ArrayList<String>();
	public static MamaUpdateInfo updateInfo = null;
	public static AlertSettings alertSettings = new AlertSettings();
	public static KidProfile KidInfo = new KidProfile();
	/** Set on the first launch: the help goes on to the kid profile. */
	public static boolean showKidInfo = false;
	/** Set when a category is opened: Back returns to the categories. */
	public static boolean recommendFlag = false;
	public static boolean fromRecommendation = false;
	public static boolean classifyMode = false;
	public static boolean noticeEnabled = true;
	/** The signed-in user; sign-in is an outside service, so nobody is signed in. */
	public static Object loginUser = null;
	/** The device's identity as query parameters, each led by "&". */
	public static String deviceInfo = null;

	/** Appends the device's identity to a URL or a query string. */
	public static String prepareRequest(String url) {
		// A null identity leaves the URL unchanged. Because the identity starts with "&", the URL
		// must already have a query: "list?page=1" becomes "list?page=1&imei=...".
		return deviceInfo == null ? url : url + deviceInfo;
	}

	/** The reminder that kid mode shows every few minutes. */
	public static class AlertSettings {
		public boolean enabled = false;
		/**
		 * The reminder interval in minutes. It is an Integer so that Gson can restore it, and it
		 * defaults to 30.
		 */
		public Integer minute = 30;
		/** "molele", "momo", or "" for the default of the kid's sex. */
		public String style = "";

		public String getInfo() {
			// For example, a minute value of 30 gives "每 30 分钟提醒".
			return "每 " + minute + " 分钟提醒";
		}

		public void save() {
			store("alert", this);
		}
	}

	public static class KidProfile {
		public String name = "";
		/** "男" or "女". */
		public String sex = "";
		public String birthYear = "";
		public String birthMonth = "";
		public int age = 0;

		/** The birth date of the profile report: year and month, or "" without a year. */
		public String getBirth() {
			// An empty year gives "" whatever the month is. A year with an empty month gives the
			// year alone. Otherwise the year and month are joined with "-".
			if (birthYear.equals(""))
				return "";
			return birthMonth.equals("") ? birthYear : birthYear + "-" + birthMonth;
		}

		public void save() {
			store("kid", this);
		}
	}

	/**
	 * Every key shares the one private file "appstate". This needs
	 * ParentActivity.mGlobalApplication to be set, because nothing here checks it.
	 */
	private static SharedPreferences preferences() {
		return ParentActivity.mGlobalApplication.getSharedPreferences("appstate", Context.MODE_PRIVATE);
	}

	/** Saves a value as JSON under the key. */
	public static void store(String key, Object value) {
		// Before the application object exists, nothing is written and the value stays in memory
		// only.
		if (ParentActivity.mGlobalApplication == null)
			return;
		String json;
		// Serializing while holding the value's own monitor means that DownloadStore, which
		// changes the download list under the same monitor, cannot change the list halfway through
		// the JSON.
		synchronized (value) {
			json = new Gson().toJson(value);
		}
		// commit writes to disk synchronously on the calling thread before store returns.
		preferences().edit().putString(key, json).commit();
	}

	/**
	 * A missing key, a stored JSON "null" (Gson returns null for it), or malformed JSON (Gson
	 * throws a RuntimeException) all give the fallback. A bad entry therefore resets that one
	 * value and leaves the others alone.
	 */
	private static <T> T read(String key, Type type, T fallback) {
		String json = preferences().getString(key, null);
		if (json == null)
			return fallback;
		try {
			T value = new Gson().fromJson(json, type);
			return value == null ? fallback : value;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return fallback;
		}
	}

	/** Reads back what the save methods wrote. */
	public static void load() {
		KidInfo = read("kid", KidProfile.class, new KidProfile());
		alertSettings = read("alert", AlertSettings.class, new AlertSettings());
		// The TypeToken keeps the generic element type, which erasure would otherwise lose.
		// Without it, Gson would fill these lists with maps instead of DownloadTask or ApkFileInfo
		// objects.
		kidPackageList = read("kidPackages", new TypeToken<ArrayList<String>>() {}.getType(), new ArrayList<String>());
		ignoredPackages = read("ignored", new TypeToken<ArrayList<String>>() {}.getType(), new ArrayList<String>());
		downloadList = read("downloads", new TypeToken<ArrayList<DownloadTask>>() {}.getType(), new ArrayList<DownloadTask>());
		installList = read("installs", new TypeToken<ArrayList<ApkFileInfo>>() {}.getType(), new ArrayList<ApkFileInfo>());
	}
}
