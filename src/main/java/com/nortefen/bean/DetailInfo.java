/*
 * Holds one news, supply or top-picture item. ListViewWithPicAdapter reads the title, the create
 * time and the picture URL. Click can be set but is never read back here.
 */
package com.nortefen.bean;

/**
 * 新闻、供求及滚动图片信息
 */
public class DetailInfo {
	String Id;
	String Author;//作者，供求信息为联系人
	String NewsTitle;
	String StrSource;//来源，供求信息为电话
	String CreateTime;
	/**
	 * May be null or empty; ListViewWithPicAdapter shows a fixed drawable then. Otherwise it is
	 * stored unencoded and encoded at display time.
	 */
	String PicURL;
	String Content;
	String Click;//点击次数

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getAuthor() {
		return Author;
	}
	public void setAuthor(String author) {
		Author = author;
	}
	public String getNewsTitle() {
		return NewsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}
	public String getStrSource() {
		return StrSource;
	}
	public void setStrSource(String strSource) {
		StrSource = strSource;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getPicURL() {
		return PicURL;
	}
	public void setPicURL(String picURL) {
		PicURL = picURL;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public void setClick(String click) {
		Click = click;
	}
}
