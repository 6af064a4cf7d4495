/*
 * Maps player error codes to the text shown in error toasts.
 */
package com.meltano.unicom.worldcup.player;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public final class MediaError {
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, String> ERROR_MSG = new HashMap<Integer, String>();

	static {
		ERROR_MSG.put(302, "视频播放地址无效");
		ERROR_MSG.put(-1004, "网络错误");
		ERROR_MSG.put(-1007, "非标准视频流");
		ERROR_MSG.put(301, "视频播放地址无效");
		ERROR_MSG.put(303, "不支持当前视频格式");
		ERROR_MSG.put(200, "非标准视频流");
		ERROR_MSG.put(-110, "网络超时");
	}

	/**
	 * Unknown codes read 未知错误. The code is always appended, so 303 gives 不支持当前视频格式( 303 ).
	 */
	public static String getError(int code) {
		String msg = ERROR_MSG.get(code);
		if (msg == null) {
			msg = "未知错误";
		}
		return msg + "( " + code + " )";
	}
}
