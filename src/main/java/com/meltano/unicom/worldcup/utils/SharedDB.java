/*
 * Wraps one SharedPreferences file with typed getters and a single shared editor for writes. Reads
 * go straight to the preferences. Writes follow the order OpenEditor, then putValue or remove
 * calls, then commitEditor, then closeEditor; the put and remove methods use the editor without
 * opening it. getInstance returns one process-wide copy bound to the file name and private mode
 * held in the static fields.
 */
package com.meltano.unicom.worldcup.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedDB {
	private static String spName = "FreeWlan";
	private static int spMode = Context.MODE_PRIVATE;

	private static SharedDB instance = null;

	/**
	 * The first caller's context is kept, and later calls ignore their argument.
	 */
	public static SharedDB getInstance(Context context) {
		if (instance == null)
			instance = new SharedDB(context, spName, spMode);
		return instance;
	}

	SharedPreferences sp;

	Context context;

	public SharedDB(Context context, String spName, int spMode) {
		this.context = context;
		sp = this.context.getSharedPreferences(spName, spMode);
	}

	public final boolean contains(String key) {
		return sp.contains(key);
	}

	public final Map<String, ?> getAll() {
		return sp.getAll();
	}

	public final String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public final boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public final float getValue(String key, float defValue) {
		return sp.getFloat(key, defValue);
	}

	public final int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public final long getValue(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public final void registerOnSharedPreferenceChangeListener(
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		sp.registerOnSharedPreferenceChangeListener(listener);
	}

	public final void unregisterOnSharedPreferenceChangeListener(
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		sp.unregisterOnSharedPreferenceChangeListener(listener);
	}
	
	SharedPreferences.Editor editor;

	/**
	 * Reuses the open editor, so edits pile up until they are committed and closeEditor is called.
	 */
	public final void OpenEditor() {
		if (editor == null)
			editor = sp.edit();
	} 

	public final void clearEditor() {
		editor.clear();
	}

	/**
	 * Stores the class name, for example String.class as "java.lang.String", and commits on its
	 * own, which also commits any edits already pending on the shared editor.
	 */
	public final void putValue(String key, Class<?> value) {
		OpenEditor();
		putValue(key, value.getName());
		commitEditor();
	}

	public final void putValue(String key, String value) {
		editor.putString(key, value);
	}

	public final void putValue(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public final void putValue(String key, float value) {
		editor.putFloat(key, value);
	}

	public final void putValue(String key, int value) {
		editor.putInt(key, value);
	}

	public final void putValue(String key, long value) {
		editor.putLong(key, value);
	}

	public final void remove(String key) {
		editor.remove(key);
	}

	public final void commitEditor() {
		if (editor != null)
			editor.commit();
	}

	/**
	 * Drops the editor without committing, so any uncommitted edits are lost.
	 */
	public final void closeEditor() {
		editor = null;
	}
}
