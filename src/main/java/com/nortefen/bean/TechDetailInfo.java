/*
 * Article detail holder with setters only; nothing in it reads the fields back.
 */
package com.nortefen.bean;

/**
 * 科技文章详情
 */
public class TechDetailInfo {
	String AddTime;
	String ArticleCode;
	String Author;
	String Content;
	String CopyFrom;
	String Editor;
	String HitNum;
	String Title;

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public void setArticleCode(String articleCode) {
		ArticleCode = articleCode;
	}
	public void setAuthor(String author) {
		Author = author;
	}
	public void setContent(String content) {
		Content = content;
	}
	public void setCopyFrom(String copyFrom) {
		CopyFrom = copyFrom;
	}
	public void setEditor(String editor) {
		Editor = editor;
	}
	public void setHitNum(String hitNum) {
		HitNum = hitNum;
	}
	public void setTitle(String title) {
		Title = title;
	}
}
