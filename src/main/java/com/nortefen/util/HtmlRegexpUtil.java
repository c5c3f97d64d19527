/*
 * Removes markup from HTML text with a single regex pass, then turns non-breaking space entities
 * into plain spaces.
 */
package com.nortefen.util;

/**
 * HTML 文本处理
 */
public class HtmlRegexpUtil {

	/**
	 * 去掉所有 HTML 标签，并把 &nbsp; 换成空格
	 */
	public static String replaceTag(String input) {
		return input.replaceAll("<[^>]*>", "").replace("&nbsp;", " ");
	}
}
