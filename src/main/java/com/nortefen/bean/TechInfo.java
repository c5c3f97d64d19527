/*
 * Article list entry with setters only; no field is read back here.
 */
package com.nortefen.bean;

/**
 * 科技文章列表信息
 */
public class TechInfo {
	String AddTime;
	String AID;//文章ID
	String Title;
	String ClassName;

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public void setAID(String aID) {
		AID = aID;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
}
