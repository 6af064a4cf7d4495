/*
 * Reads and writes string settings in one private preferences file named by CONFIG_NAME; each
 * static method is synchronized on the class, so a save and a read from different threads run one
 * after the other.
 */
package com.meltano.unicom.worldcup.application;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesConfig {
	public static final String CONFIG_NAME = "CNXIKOU_CONFIG";
	public static synchronized Map<String,String> config(Context context){
		Map<String,String> configMap = new HashMap<String, String>();
		// getAll returns every stored entry whatever its stored type, and String.valueOf turns
		// each value into text, so a stored boolean true comes back as "true".
		for (Map.Entry<String, ?> entry : context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getAll().entrySet()) {
			configMap.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return configMap;
	}

	public static synchronized void saveConfig(Context context,String key,String value){
		SharedPreferences settings = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static synchronized String getConfig(Context context,String key){
		SharedPreferences settings = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);	
		// A missing key yields the string "false", not null.
		return settings.getString(key, "false");
		
	}
}
