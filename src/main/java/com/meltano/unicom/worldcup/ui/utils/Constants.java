/*
 * Holds the WeChat application id that the share code registers with.
 */
package com.meltano.unicom.worldcup.ui.utils;

public final class Constants {

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
