/*
 * Logs the milliseconds elapsed since the last start or log call; each log resets the start, so
 * successive calls time consecutive steps.
 */
package com.meltano.unicom.worldcup.utils;

import android.util.Log;

public class TimeUtil {
	
	private static long start;
	
	private static long end;
	
	public static void start() {
		start = System.currentTimeMillis();
	}
	
	public static void log(String tag, String msg) {
		end = System.currentTimeMillis();
		Log.v(tag, msg + "话费时间：" + (end-start) + "ms");
		start = end;
	}

}
