/*
 * Common entry point for starting playback from a vodId string.
 */
package com.meltano.unicom.worldcup.video.sdk;

public interface ISDK {

	public void play(String vodId);
}
