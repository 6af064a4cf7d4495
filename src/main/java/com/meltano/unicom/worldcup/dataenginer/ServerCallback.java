/*
 * Declares the single method through which request results reach callers, with the error code,
 * message and original parameters.
 */
package com.meltano.unicom.worldcup.dataenginer;

import java.util.Map;

public abstract interface ServerCallback {
	
	public boolean serverCallback(String callName,
			Map<String, Object> responseMap, boolean fromCache, int errorCode,
			String errorMessage, Map<String, Object> params);

}
