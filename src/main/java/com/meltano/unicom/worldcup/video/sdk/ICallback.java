/*
 * Callback that receives a string result when an operation completes.
 */
package com.meltano.unicom.worldcup.video.sdk;

public interface ICallback {
	
	public void onComplete(String result);
}
