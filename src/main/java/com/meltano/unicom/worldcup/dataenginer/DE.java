/*
 * Acts as a static facade over shared app state. Plugin flags, a type-to-Class table, the app
 * version and the UUID live only in static fields. App, org and user ids and the password are
 * stored in the private "global" preferences file. Server address, encryption and calls pass
 * straight through to ServerEngine, and per-user folders are built from the app data directory
 * plus the stored user id. setApplicationContext must be called before any method that reads
 * preferences, the package manager or the ANDROID_ID, because all of them go through the stored
 * Context.
 */
package com.meltano.unicom.worldcup.dataenginer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class DE {
	/**
	 * Works as a set: only whether a name is present matters, and the stored value is always 1.
	 */
	private static Map<String, Integer> plugins = new HashMap<String, Integer>();
	private static ObjectMapper mapper = new ObjectMapper();
	private static HashMap<String, Class> classMap = new HashMap<String, Class>();
	private static String uuid = "";

	/*
	 * 设置插件
	 */
	public static void setPlugin(String pluginName) {
		plugins.put(pluginName, 1);
	}

	/*
	 * 获取插件句柄
	 */
	public static boolean getPlugin(String pluginName) {
		Integer val = plugins.get(pluginName);
		return (val != null);
	}

	/*
	 * appId
	 */
	public static String getAppId() {
		return getGlobalVar("appId");
	}

	public static void setAppId(String aid) {
		setGlobalVar("appId", aid);
	}

	/*
	 * appVersion
	 */
	private static String appVersion = "";

	public static String getAppVersion() {
		return appVersion;
	}

	public static void setAppVersion(String version) {
		appVersion = version;
	}

	/*
	 * terminalId, terminalName
	 */
	public static String getTerminalId() {
		// Reads the Android ID from secure settings through the stored application context.
		return Settings.Secure
				.getString(getApplicationContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
	}
	
	public static void setUUID(String _uuid){
		DE.uuid = _uuid;
	}
	
	public static String getUUID(){
		return uuid;
	}

	public static String getTerminalName() {
		return "Android";
	}

	/*
	 * serverName, serverPort
	 */
	public static String getServerName() {
		return ServerEngine.getServerName();
	}

	public static void setServerName(String serverName) {
		ServerEngine.setServerName(serverName);
	}

	public static String getServerPort() {
		return ServerEngine.getServerPort();
	}

	public static void setServerPort(String serverPort) {
		ServerEngine.setServerPort(serverPort);
	}

	public static String getServerProjectName() {
		return ServerEngine.getServerProjectName();
	}

	public static void setServerProjectName(String name) {
		ServerEngine.setServerProjectName(name);
	}

	public static String getServerUri() {
		return ServerEngine.getServerUri();
	}

	public static void setServerUri(String serverUri) {
		ServerEngine.setServerUri(serverUri);
	}
	
	public static void setEncryption(String encryption) {
		ServerEngine.setEncryption(encryption);
	}
	public static String getEncryption() {
		return ServerEngine.getEncryption();
	}

	/*
	 * orgId
	 */
	public static String getOrgId() {
		return getGlobalVar("orgId");
	}

	public static void setOrgId(String orgId) {
		setGlobalVar("orgId", orgId);
	}

	/*
	 * userId, userPassword
	 */
	public static String getUserId() {
		return getGlobalVar("userId");
	}

	public static void setUserId(String uid) {
		setGlobalVar("userId", uid);
	}

	public static String getUserPassword() {
		return getGlobalVar("userPassword");
	}

	public static void setUserPassword(String pwd) {
		setGlobalVar("userPassword", pwd);
	}

	/*
	 * serverCall
	 */
	public static Map<String, Object> serverCallAsync(String name,
			Map<String, Object> params, ServerCallback callback, boolean useCache) {
		return ServerEngine.serverCallAsync(name, params, callback, useCache);
	}
	
	/**
	 * The callback and useCache arguments are not passed on; the call blocks on the calling thread
	 * and returns the decoded response, or null on any error.
	 */
	public static Map<String, Object> serverCallSync(String name,
			Map<String, Object> params, ServerCallback callback, boolean useCache){
		return ServerEngine.serverCallSync(name, params);
	}

	/*
	 * ApplicationContext
	 */
	private static Context applicationContext = null;

	public static Context getApplicationContext() {
		return DE.applicationContext;
	}

	public static void setApplicationContext(Context context) {
		applicationContext = context;
	}

	/*
	 * global shared Preferences
	 */
	public static String getGlobalVar(String key) {
		// Returns null when the key was never set.
		return getApplicationContext().getSharedPreferences("global", Context.MODE_PRIVATE)
				.getString(key, null);
	}

	public static void setGlobalVar(String key, String value) {
		SharedPreferences.Editor storage = getApplicationContext()
				.getSharedPreferences("global", Context.MODE_PRIVATE).edit();
		storage.putString(key, value);
		// commit writes synchronously, so the value is on disk when this returns.
		storage.commit();
	}

	/*
	 * app path
	 */
	public static String getAppPath() {
		PackageManager m = getApplicationContext().getPackageManager();
		String s = getApplicationContext().getPackageName();
		// Stays null if the package lookup throws.
		String path = null;
		try {
			PackageInfo p = m.getPackageInfo(s, 0);
			path = p.applicationInfo.dataDir;
		} catch (Exception e) {
			// nothing
		}

		return path;
	}

	public static String getMainPath() {
		String path = getAppPath();
		// Example: a data dir of /data/data/app and user id 42 give /data/data/app/42/; the DATA,
		// CACHE and MEDIA paths below append their folder name to this.
		return path + "/" + getUserId() + "/";
	}

	public static String getDataPath() {
		return getMainPath() + "DATA/";
	}

	public static String getCachePath() {
		return getMainPath() + "CACHE/";
	}

	public static String getMediaPath() {
		return getMainPath() + "MEDIA/";
	}

	public static void initUserDir() {
		// The main path is created first because createPath makes only the last folder of a path,
		// so the three subfolders need their parent to exist already.
		StorageEngine.createPath(getMainPath());
		StorageEngine.createPath(getDataPath());
		StorageEngine.createPath(getCachePath());
		StorageEngine.createPath(getMediaPath());
	}

	/*
	 * JSON related
	 */
	public static Object fromJson(String json_string, Class c) {
		Object object = null;
		try {
			// Any parse or mapping error returns null instead of throwing, so callers can't tell
			// bad JSON from a JSON null.
			object = mapper.readValue(json_string, c);
		} catch (Exception e) {
			object = null;
		}

		return object;
	}

	public static String toJson(Object object) {
		String json_string = null;
		try {
			// Returns null if Jackson can't serialize the object.
			json_string = mapper.writeValueAsString(object);
		} catch (Exception e) {
			json_string = null;
		}

		return json_string;
	}

	/*
	 * set "type"/"Class" reference
	 */
	public static void setClass(String type, Class cls) {
		classMap.put(type, cls);
	}

	/**
	 * Returns null for a type never registered through setClass.
	 */
	public static Class getClass(String type) {
		return classMap.get(type);
	}

	public static String getStringFromNumber(Object o) {
		String s = "";
		if (o != null) {
			double d;
			try {
				d = Double.parseDouble(o.toString());
			} catch (NumberFormatException nfe) {
				s = o.toString();
				return s;
			}

			// The cast truncates toward zero: "3.7" gives "3" and "-2.9" gives "-2". "abc" fails
			// parsing and is returned as it is, and null input gives the empty string.
			long i = (long) d;
			s = String.valueOf(i);
		}

		return s;
	}
}
