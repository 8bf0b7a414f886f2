/*
 * Gson target for the app-detail response. Gson fills fields named after the JSON keys, and
 * getAppInfoData then flattens them into the string-keyed map AppInfoActivity reads. The getters
 * and setters each expose a single field; the activity only uses the map.
 */
package com.rentavo.mapp.parent.recommendation;

import com.rentavo.mapp.BaseUpdateInfo;

import java.util.HashMap;
import java.util.Map;

public class AppInfoData extends BaseUpdateInfo {
	private String ad_info;

	private String age;

	private String app_mark;

	private String down_url;

	private String fee_info;

	private String has_favored;

	/**
	 * Positional array: getAppInfoData reads indexes 0 to 6 as app id, name, icon, price, score,
	 * download count and size, so it needs at least seven entries.
	 */
	private String[] info;

	private String language;

	private String mom_rating;

	private String apk_pkg_name;

	private String apk_app_name;

	/**
	 * Stored in the map as this same array, which AppInfoActivity casts back to String[] for the
	 * gallery.
	 */
	private String[] pic;

	private String play_tips;

	private String producer;

	private String quality_info;

	private String recommend;

	private String rel_date;

	private String result;

	private String version;

	private String web_url;

	/**
	 * All-argument constructor; Gson does not call it when parsing, so parsed objects get their
	 * fields straight from the JSON.
	 */
	public AppInfoData(String ad_info, String age, String app_mark,
			String down_url, String fee_info, String has_favored,
			String[] info, String language, String mom_rating,
			String apk_pkg_name, String apk_app_name, String[] pic,
			String play_tips, String producer, String quality_info,
			String recommend, String rel_date, String result, String version,
			String web_url) {
		super();
		this.ad_info = ad_info;
		this.age = age;
		this.app_mark = app_mark;
		this.down_url = down_url;
		this.fee_info = fee_info;
		this.has_favored = has_favored;
		this.info = info;
		this.language = language;
		this.mom_rating = mom_rating;
		this.apk_pkg_name = apk_pkg_name;
		this.apk_app_name = apk_app_name;
		this.pic = pic;
		this.play_tips = play_tips;
		this.producer = producer;
		this.quality_info = quality_info;
		this.recommend = recommend;
		this.rel_date = rel_date;
		this.result = result;
		this.version = version;
		this.web_url = web_url;
	}

	public String getAd_info() {
		return ad_info;
	}

	public String getAge() {
		return age;
	}

	public String getApk_app_name() {
		return apk_app_name;
	}

	public String getApk_pkg_name() {
		return apk_pkg_name;
	}

	/**
	 * Builds a new map on each call, renaming keys (ad_info to adinfo, apk_pkg_name to
	 * packageName, apk_app_name to apkName) and spreading info out by index. For example, info
	 * {"12","Foo",...} gives appid "12" and appname "Foo". A null info, or one with fewer than
	 * seven entries, throws before any map is returned.
	 */
	public Map<String, Object> getAppInfoData() {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("adinfo", this.ad_info);
		result.put("appmark", this.app_mark);
		result.put("downurl", this.down_url);
		result.put("feeinfo", this.fee_info);
		result.put("hasfavored", this.has_favored);
		result.put("appid", this.info[0]);
		result.put("appname", this.info[1]);
		result.put("appicon", this.info[2]);
		result.put("appprice", this.info[3]);
		result.put("appscore", this.info[4]);
		result.put("downloadcount", this.info[5]);
		result.put("appsize", this.info[6]);
		result.put("language", this.language);
		// packageName is the key AppInfoActivity uses for the app state lookup, the download entry
		// and the update-list match.
		result.put("packageName", this.apk_pkg_name);
		result.put("apkName", this.apk_app_name);
		result.put("momrating", this.mom_rating);
		// Null fields are stored as null values, so a caller's get returns null for them just as
		// for an absent key.
		result.put("pic", this.pic);
		result.put("playtips", this.play_tips);
		result.put("producer", this.producer);
		result.put("qualityinfo", this.quality_info);
		result.put("recommend", this.recommend);
		result.put("reldate", this.rel_date);
		result.put("result", this.result);
		result.put("version", this.version);
		result.put("age", this.age);
		// web_url keeps its underscore, unlike the renamed keys above.
		result.put("web_url", this.web_url);

		return result;
	}

	public String getApp_mark() {
		return app_mark;
	}

	public String getDown_url() {
		return down_url;
	}

	public String getFee_info() {
		return fee_info;
	}

	public String getHas_favored() {
		return has_favored;
	}

	/**
	 * Returns the array itself, so a caller's changes show up in this object and in later maps.
	 */
	public String[] getInfo() {
		return info;
	}

	public String getLanguage() {
		return language;
	}

	public String getMom_rating() {
		return mom_rating;
	}

	public String[] getPic() {
		return pic;
	}

	public String getPlay_tips() {
		return play_tips;
	}

	public String getProducer() {
		return producer;
	}

	public String getQuality_info() {
		return quality_info;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getRel_date() {
		return rel_date;
	}

	public String getResult() {
		return result;
	}

	public String getVersion() {
		return version;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setAd_info(String ad_info) {
		this.ad_info = ad_info;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setApk_app_name(String apk_app_name) {
		this.apk_app_name = apk_app_name;
	}

	public void setApk_pkg_name(String apk_pkg_name) {
		this.apk_pkg_name = apk_pkg_name;
	}

	public void setApp_mark(String app_mark) {
		this.app_mark = app_mark;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public void setFee_info(String fee_info) {
		this.fee_info = fee_info;
	}

	public void setHas_favored(String has_favored) {
		this.has_favored = has_favored;
	}

	/**
	 * The array is stored as given; getAppInfoData still needs it to hold at least seven entries.
	 */
	public void setInfo(String[] info) {
		this.info = info;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMom_rating(String mom_rating) {
		this.mom_rating = mom_rating;
	}

	public void setPic(String[] pic) {
		this.pic = pic;
	}

	public void setPlay_tips(String play_tips) {
		this.play_tips = play_tips;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public void setQuality_info(String quality_info) {
		this.quality_info = quality_info;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public void setRel_date(String rel_date) {
		this.rel_date = rel_date;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

}
