/*
 * Holds shared constants: app identifiers, the update APK file name and its download folder, an
 * offline folder, image file names, two web addresses and default values for ints, strings and
 * booleans. Both folder paths are read from external storage once, when the class loads, and end
 * in a slash so a file name can be appended directly.
 */
package com.meltano.unicom.worldcup.properties;

import android.os.Environment;

public class Constant {

	/**
	 * 应用的APPID
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String TEST_APP_ID = "YOUR_WECHAT_TEST_APP_ID";
	//下载后的apk名字
	public static final String PACKAGEAPKNAME = "UnicomCup.apk";
	/**当前版本号*/
	public static final String VERSION_NUM = "VERSION_NUM";//版本号
	/** SD卡Work根路径 **/
	public final static String SD_PATH = Environment
			.getExternalStorageDirectory().toString() + "/"
			+ "UNICOM" + "/" + "VERSION" + "/";
	
	public static final int ZERO_INT = 0;

	public static final String EMPTY_STRING = "";
	
	/**
	 * The literal text "null", distinct from EMPTY_STRING and from a null reference.
	 */
	public static final String NULL_STRING = "null";
	
	public static final int NEGATIVE_ONE = -1;
	
	public static final boolean DEFAULT_BOOL = false;

	/**离线下载路径*/
	public static final String OFFLINE_PATH = Environment
			.getExternalStorageDirectory() + "/wo-video/";
	
	public static final String mFileName = "start_bg.jpg";
	public static final String mLoadFileName = "load_bg.jpg";
	
	public static final String httpStr = "http://app.video.example/app/ios.json";
	/**门户首页*/
	public static final String portalStr = "http://app.video.example/app/index.html";

}
