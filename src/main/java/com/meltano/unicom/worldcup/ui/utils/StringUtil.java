package com.meltano.unicom.worldcup.ui.utils;

public final class StringUtil {

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
