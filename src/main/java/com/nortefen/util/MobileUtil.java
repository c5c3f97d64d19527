/*
 * Checks mobile numbers with a regex that must match the whole string; a null argument throws.
 */
package com.nortefen.util;

/**
 * 手机号校验
 */
public class MobileUtil {

	/**
	 * 11位、以1开头、第二位为3-9的手机号
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}
}
