/*
 * Maps video player error codes to user-facing Chinese messages and appends the code in
 * parentheses; a code missing from the table gets a generic unknown-error text.
 */
package com.meltano.unicom.worldcup.ui.utils;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public final class VideoError {

	private static Map<Integer, String> ERROR_MSG = new HashMap<Integer, String>();
	
	public static String getError(int code) {
		String msg = ERROR_MSG.get(code);
		if (msg == null) {
			msg = "未知错误";
		}
		// For example, code 999 is not in the table, so the result is the fallback text followed
		// by "( 999 )".
		return msg + "( " + code +" )";
	}
	
	static {
		ERROR_MSG.put(302, "视频播放地址无效");
		ERROR_MSG.put(-1004, "网络错误");
		ERROR_MSG.put(-1007, "非标准视频流");
		ERROR_MSG.put(301, "视频播放地址无效");
		ERROR_MSG.put(303, "不支持当前视频格式");
		ERROR_MSG.put(200, "非标准视频流");
		ERROR_MSG.put(-110, "网络超时");
	}
}
