/*
 * Holds one reply to a question, with its praise state and count. Num and UserID can be set but
 * not read back here.
 */
package com.nortefen.bean;

/**
 * 网友回复信息
 */
public class QuesReplyInfo {
	String Id;
	String AddTime;
	String Content;
	String IsPraised;//1：已点赞
	String Num;//点赞数
	String UserID;
	String UserName;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getIsPraised() {
		return IsPraised;
	}
	public void setIsPraised(String isPraised) {
		IsPraised = isPraised;
	}
	public void setNum(String num) {
		Num = num;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
}
