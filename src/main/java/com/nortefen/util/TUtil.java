/*
 * Percent-encodes only the characters that are not printable ASCII, so URL punctuation such as / ?
 * & = stays as it is.
 */
package com.nortefen.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串工具
 */
public class TUtil {

	/**
	 * 把地址中的中文等非 ASCII 字符和空格按 UTF-8 编码为 %XX，其余字符不变
	 */
	public static String Utf8URLencode(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Printable ASCII from '!' to '~' passes through unchanged; space, control characters,
			// DEL and everything above are encoded.
			if (c > ' ' && c < 0x7f) {
				sb.append(c);
				continue;
			}
			// A high surrogate is encoded together with the next char, so the pair becomes a
			// single UTF-8 sequence rather than two broken ones.
			int end = Character.isHighSurrogate(c) && i + 1 < text.length() ? i + 2 : i + 1;
			try {
				// URLEncoder writes a space as '+', which is turned into %20 here.
				sb.append(URLEncoder.encode(text.substring(i, end), "UTF-8").replace("+", "%20"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
			// Moves i onto the last char already consumed, so the loop's i++ skips past a
			// surrogate pair.
			i = end - 1;
		}
		return sb.toString();
	}
}
