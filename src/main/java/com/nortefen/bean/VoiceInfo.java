/*
 * Holds one recorded question. Only AddTime and State have getters; ChatListInfoActivity reads
 * both for its rows.
 */
package com.nortefen.bean;

/**
 * 用户录音提问信息
 */
public class VoiceInfo {
	String ID;
	String FilePath;//录音文件地址
	String UserID;
	String AddTime;
	String Type;
	String State;//回复状态
	String ReplyTime;

	public void setID(String iD) {
		ID = iD;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}
}
