/*
 * Wraps URLDecoder: "+" becomes a space, and percent escapes are read as bytes in the given
 * charset.
 */
package com.rentavo.mapp.tool;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TextUtil {

	/**
	 * 按charset解码URL编码的文本，例如"%E5%A5%BD"解为"好"
	 */
	public static String decode(String text, String charset) throws UnsupportedEncodingException {
		return URLDecoder.decode(text, charset);
	}
}
