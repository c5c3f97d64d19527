/*
 * Carries a background task's outcome to onCallbackFromThread. Callers check errFlag first, then
 * read message, list or objects. The lists are raw ArrayLists, so readers cast each element, as
 * ChatListInfoActivity casts to VoiceInfo. arrayList2 has a setter but no getter.
 */
package com.nortefen.bean;

import java.util.ArrayList;

/**
 * 数据封装类：errFlag 0 为成功，1 为网络错误，2 为解析错误。
 */
public class ResultData {
	/**
	 * An int field defaults to 0, so a fresh ResultData with nothing set reads as success.
	 */
	int errFlag;
	String errorMessage;
	String message;
	/**
	 * Null unless set; ChatListInfoActivity checks for null before iterating.
	 */
	ArrayList arrayList;//列表数据
	ArrayList arrayList2;//第二组列表数据
	Object objT;//分页信息或详情
	Object objT1;//详情
	AppUpdateInfo appUpdateInfo;

	public int getErrFlag() {
		return errFlag;
	}
	public void setErrFlag(int errFlag) {
		this.errFlag = errFlag;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public ArrayList getArrayList() {
		return arrayList;
	}
	public void setArrayList(ArrayList arrayList) {
		this.arrayList = arrayList;
	}
	public void setArrayList2(ArrayList arrayList2) {
		this.arrayList2 = arrayList2;
	}
	public Object getObjT() {
		return objT;
	}
	public void setobjT(Object objT) {
		this.objT = objT;
	}
	public Object getObjT1() {
		return objT1;
	}
	public void setobjT1(Object objT1) {
		this.objT1 = objT1;
	}
	public AppUpdateInfo getAppUpdateInfo() {
		return appUpdateInfo;
	}
	public void setAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
		this.appUpdateInfo = appUpdateInfo;
	}
}
