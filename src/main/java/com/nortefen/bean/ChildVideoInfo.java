/*
 * Plain pair of public fields, read directly; ChildVideoDataAdapter reads Title.
 */
package com.nortefen.bean;

/**
 * 子视频信息
 */
public class ChildVideoInfo {
	public String Title;
	public String VideoPath;
}
