/*
 * Returns true for null or zero-length text. Text made only of whitespace counts as not empty.
 */
package com.rentavo.mapp.tool;

public class StringChecker {

	/** null或空字符串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
