/*
 * Builds request envelopes, sends them to a URL assembled from the static server settings, and
 * decodes responses into maps, going through DES only when the encryption setting is exactly
 * "true". The asynchronous path hands the response to HttpResponseHandler and at once returns
 * whatever an earlier call left in the cache. The synchronous path blocks and returns the decoded
 * response. Cache files sit in the user's cache folder and are named by an MD5 of the command id
 * plus the JSON form of its parameters, so the same command with equal parameters maps to the same
 * file.
 */
package com.meltano.unicom.worldcup.dataenginer;

import android.util.Log;

import com.meltano.unicom.worldcup.ui.utils.StringUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ServerEngine {
	
	private static String serverName = "";
	private static String serverPort = "";
	private static String serverProjectName = "";
	private static String serverUri = "";
	private static String encryption = "false";

	/**
	 * Example: command X with params {a:1} hashes the text X{"a":1}. BigInteger prints the digest
	 * as unsigned hex and drops leading zeros, so the name can be shorter than 32 characters.
	 * Returns null if the MD5 algorithm is unavailable.
	 */
	public static String getMD5FromRequest(String cmd_id,
			Map<String, Object> params) {
		String url = cmd_id;
		Gson gson = new Gson();
		url = url + gson.toJson(params);
		String s;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = url.getBytes();
			digest.update(bytes, 0, bytes.length);
			s = new BigInteger(1, digest.digest()).toString(16);
		} catch (Exception e) {
			s = null;
		}
		return s;
	}

	public static boolean removeRequestCache(String cmd_id,
			Map<String, Object> params) {
		String md5 = getMD5FromRequest(cmd_id, params);
		String filename = DE.getCachePath() + md5;
		return StorageEngine.removeFile(filename);
	}

	public static Map<String, Object> readDataFromCache(String cmd_id,
			Map<String, Object> params) {
		Map<String, Object> data = null;
		String md5 = getMD5FromRequest(cmd_id, params);
		if (md5 != null) {
			String filename = DE.getCachePath() + md5;
			String response_string = StorageEngine.readFile(filename);
			if (response_string != null) {
				Map<String, Object> response = decodeCmd(response_string);
				if (response != null) {
					// Only the "data" entry of the decoded response is returned; a response
					// without it gives null.
					data = (Map<String, Object>) response.get("data");
				}
			}
		}

		return data;
	}

	public static boolean writeDataToCache(String cmd_id,
			Map<String, Object> params, String content) {
		boolean ret = false;
		String md5 = getMD5FromRequest(cmd_id, params);
		// Without a hash there is no file name, so nothing is written.
		if (md5 == null) {
			ret = false;
		} else {
			String filename = DE.getCachePath() + md5;
			ret = StorageEngine.writeFile(filename, content);
		}
		return ret;
	}

	/**
	 * 
	 * 同步请求方法
	 * 
	 * @param name
	 * @param params
	 * @return
	 */
	public static Map<String, Object> serverCallSync(String name,
			Map<String, Object> params){
		// 创建HttpClient对象
		HttpClient httpclient = new DefaultHttpClient();
		
		HttpPost httppost = new HttpPost(serverCallUrl());
		
		Map<String, Object> result = null;
		
		HttpContext localContext = new BasicHttpContext();
		try {
			// cmd string
			String cmdString = encodeCmd(name, params);
			Log.d("http_request", cmdString);

			// The list capacity is only a sizing hint; the form always carries one field,
			// jsonParam, holding the whole encoded command.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					params == null ? 0 : params.size());
			nameValuePairs.add(new BasicNameValuePair("jsonParam", cmdString));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					"UTF-8"));
			// Any exception from encoding, transport or reading the body is caught below and turns
			// into a null result.
			HttpResponse response = httpclient.execute(httppost, localContext);
			String response_string = EntityUtils.toString(response.getEntity());
			Log.d("http_response", response_string);
			
			result = decodeCmd(response_string);
			
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			// A new client is made for each call, so its connections are shut down here whether
			// the call succeeded or not.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	public static Map<String, Object> serverCallAsync(String name,
			Map<String, Object> params, ServerCallback callback, boolean useCache) {
		
		// cmd string
		String cmdString = encodeCmd(name, params);
		
		HttpResponseHandler handler = new HttpResponseHandler();
		handler.setCallName(name);
		handler.setCallParams(params);
		handler.setCallback(callback);
		handler.setCache(useCache);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("jsonParam", cmdString);
		Log.d("", "FLAG  url=" + serverCallUrl());
		Log.d("", "FLAG  requst_param=" + cmdString);
		// Ten-second timeout, in milliseconds.
		client.setTimeout(10 * 1000);
		client.post(serverCallUrl(), rp, handler);
		// The cache is read right after the request is queued, before its response arrives. This
		// returns data stored by an earlier call with the same name and params, or null.
		return useCache ? readDataFromCache(name, params) : null;
	}

	/**
	 * 将请求数据封装成json字符串
	 * 
	 * @param cmdId
	 * @param businessMap
	 * @return
	 */
	private static String encodeCmd(String cmdId,
			Map<String, Object> businessMap) {
		// Example: cmdId Q and a map holding SINGLE and other keys give a COMMON entry with
		// BUSI_CODE Q and CHANNEL_CODE ANDROID, plus SINGLE; keys other than SINGLE and MULTILPY
		// are dropped.
		Map<String, Object> requestMap = new HashMap<String, Object>();

		HashMap<String, String> comMap = new HashMap<String, String>();
		comMap.put("BUSI_CODE", cmdId);
		comMap.put("CHANNEL_CODE", "ANDROID");

		requestMap.put("COMMON", comMap);

		if (businessMap != null) {
			if (businessMap.get("SINGLE") != null) {
				requestMap.put("SINGLE", businessMap.get("SINGLE"));
			}

			if (businessMap.get("MULTILPY") != null) {
				requestMap.put("MULTILPY", businessMap.get("MULTILPY"));
			}
		}

		Gson gson = new Gson();
		// Encryption applies only when the setting equals "true"; any other value sends plain
		// JSON.
		return "true".equals(encryption) ? DES.encryptDES(gson.toJson(requestMap),
				"12345678") : gson.toJson(requestMap);

	}

	/**
	 * 将返回数据解析成Map结构
	 * 
	 * @param content
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> decodeCmd(String content) {
		// The current encryption setting decides whether the text is decrypted first; any decoding
		// failure comes back as null from DE.fromJson.
		return "true".equals(encryption) ? (Map<String, Object>) DE.fromJson(
				DES.decryptDES(content, "12345678"), Map.class)
				: (Map<String, Object>) DE.fromJson(content, Map.class);
	}

	public static String getServerName() {
		return serverName;
	}

	public static void setServerName(String name) {
		serverName = name;
	}

	public static String getServerPort() {
		return serverPort;
	}

	public static void setServerPort(String port) {
		serverPort = port;
	}

	public static String getServerProjectName() {
		return serverProjectName;
	}

	public static void setServerProjectName(String name) {
		serverProjectName = name;
	}

	public static String getServerUri() {
		return serverUri;
	}

	public static void setServerUri(String uri) {
		serverUri = uri;
	}

	/**
	 * 地址格式为http://服务器:端口/项目名/URI
	 * 
	 * @return
	 */
	private static String serverCallUrl() {
		StringBuffer sb = new StringBuffer("http://");
		sb.append(getServerName());
		sb.append(StringUtil.isBlank(getServerPort()) ? "" : ":"
				+ getServerPort());
		sb.append(StringUtil.isBlank(getServerProjectName()) ? ""
				: "/" + getServerProjectName());
		sb.append(StringUtil.isBlank(getServerUri()) ? "" : "/" + getServerUri());
		return sb.toString();
	}

	public static String getEncryption() {
		return encryption;
	}

	public static void setEncryption(String encryption) {
		ServerEngine.encryption = encryption;
	}

}
