/*
 * Holds the paging totals for a list, both kept as strings exactly as they were set.
 */
package com.nortefen.bean;

public class PageInfo {
	

	String ItemCount;//：数据总记录数  
	String TotlePage;//： 总页数 
	
	
	public String getItemCount() {
		return ItemCount;
	}
	public void setItemCount(String itemCount) {
		ItemCount = itemCount;
	}
	public String getTotlePage() {
		return TotlePage;
	}
	public void setTotlePage(String totlePage) {
		TotlePage = totlePage;
	} 
	
	
}
