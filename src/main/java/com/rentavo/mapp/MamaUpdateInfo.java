/*
 * Carries update details as five strings, prompt, result, ver_code, version and url, with getters,
 * setters and a text form, on top of the field-less BaseUpdateInfo. Values are stored exactly as
 * given, with no parsing or checks.
 */
package com.rentavo.mapp;

public class MamaUpdateInfo extends BaseUpdateInfo {

	private String prompt="";
	private String result="0";
	private String ver_code="0";
	private String version="1";
	private String url="";
	
	/**
	 * Assigns all five fields, so the defaults declared above never survive construction, and a
	 * null argument is stored as null.
	 */
	public MamaUpdateInfo(String prompt, String result, String ver_code,String version, String url) {
		super();
		this.prompt = prompt;
		this.result = result;
		this.ver_code = ver_code;
		this.version = version;
		this.url = url;
	}


	public String getPrompt() {
		return prompt;
	}

	public String getResult() {
		return result;
	}

	public String getUrl() {
		return url;
	}

	public String getVer_code() {
		return ver_code;
	}

	public String getVersion() {
		return version;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVer_code(String ver_code) {
		this.ver_code = ver_code;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Builds its text from four fields; url is left out of the output.
	 */
	public String toString() {
		return "prompt:"+this.prompt+"  result:"+this.result+" ver_code:"+this.ver_code+" version"+this.version;
		
	}
	
}
