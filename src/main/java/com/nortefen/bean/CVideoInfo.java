/*
 * Video list entry whose public fields are read either directly or through the getters. Nothing
 * here checks or restricts VideoType.
 */
package com.nortefen.bean;

/**
 * 视频列表信息
 */
public class CVideoInfo {
	public String VideoId;
	public String VideoName;
	public String VideoPath;
	public String VideoDesc;
	public String ImagePath;
	public int VideoType;//1：可播放的网络视频

	public String getVideoId() {
		return VideoId;
	}
	public String getVideoName() {
		return VideoName;
	}
	public String getVideoPath() {
		return VideoPath;
	}
	public String getVideoDesc() {
		return VideoDesc;
	}
	public String getImagePath() {
		return ImagePath;
	}
	public int getVideoType() {
		return VideoType;
	}
}
