package com.tencent.mm.sdk.platformtools;

/**
 * Stand-in for WeChat's SDK logger: hands on to android.util.Log.
 */
public class Log {
	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}
}
