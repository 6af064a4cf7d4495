/*
 * Parses JSON text into a string-keyed map using Jackson.
 */
package com.meltano.unicom.worldcup.ui.utils;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public final class JsonUtil {

	/**
	 * 解析JSON串为Map，解析失败时返回null
	 */
	public static  Map<String,String> fromJson(String json_string, Class clazz) {
		Map<String,String> map = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			// The cast is unchecked, so a JSON number or object value is kept as Jackson's own
			// type, not a String.
			map =  (Map<String, String>) mapper.readValue(json_string, clazz);
		} catch (Exception e) {
		}
		return map;
	}
}
