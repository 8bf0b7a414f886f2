/*
 * A plain record of one downloaded APK; InstallApkClickListener matches its packageName and opens
 * its filePath with the package installer.
 */
package com.rentavo.mapp.data;

/**
 * 已下载、等待安装的安装包，由Gson保存在"installs"中.
 */
public class ApkFileInfo {
	public Integer id;
	public Integer appId;
	public String filePath;
	public String packageName;
	public String iconUrl;
	public String appName;
	public String version;
	public Integer versionCode;
	public String size;
}
