/*
 * Result of an update check, carried to callers through ResultData.getAppUpdateInfo.
 */
package com.nortefen.bean;

public class AppUpdateInfo {
	public String APKPath;//新版本下载地址
	public boolean IsUpdate;//是否有更新
	public String VersionInfo;//新版本号
}
