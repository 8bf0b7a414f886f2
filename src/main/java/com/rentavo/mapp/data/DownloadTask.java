/*
 * A mutable record of one queued download and its byte counts. Gson saves and restores it by field
 * name, so renaming a field drops the saved value.
 */
package com.rentavo.mapp.data;

/**
 * 下载列表中的一项，由Gson保存在"downloads"中.
 */
public class DownloadTask {
	public Integer id;
	public Integer appId;
	public String url;
	/** 安装包的保存路径 */
	public String filePath;
	public String iconUrl;
	public String appName;
	public String version;
	/** 显示用的应用大小 */
	public String size;
	public String packageName;
	/** 1 暂停或失败, 2 下载中, 3 已下载, 4 等待下载 */
	public Integer status;
	/** 已下载的字节数 */
	public Integer downloaded = 0;
	/** 安装包的总字节数，0 为未知 */
	public Integer total = 0;
}
