/*
 * Maps null to the empty string and returns any other string unchanged.
 */
package com.bririzo.helper.util;

public final class StringUtil {

	public static String safeString(String s) {
		return s == null ? "" : s;
	}
}
