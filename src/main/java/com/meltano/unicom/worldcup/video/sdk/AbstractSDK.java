/*
 * Base for video SDK wrappers, keeping the Context that subclasses need.
 */
package com.meltano.unicom.worldcup.video.sdk;

import android.content.Context;

public class AbstractSDK {

	protected Context context;
	
	public AbstractSDK(Context context) {
		this.context = context;
	}
}
