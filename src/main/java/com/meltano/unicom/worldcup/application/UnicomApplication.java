/*
 * Keeps the running Application object in a static field so code without a Context can reach it
 * through getInstance.
 */
package com.meltano.unicom.worldcup.application;

import android.app.Application;

public class UnicomApplication extends Application {
	public final static String TAG = "UnicomApplication";

	@Override
	public void onCreate() {
		// getInstance returns null until this line has run.
		setInstance(this);
		super.onCreate();
	}

	private static UnicomApplication instance;

	public static void setInstance(UnicomApplication i) {
		instance = i;
	}

	public static UnicomApplication getInstance() {
		return instance;
	}

}
