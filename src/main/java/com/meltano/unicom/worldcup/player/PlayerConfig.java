/*
 * Shared constants for the player: cloud video keys, Bundle keys for the URL and offset, and a
 * mutable static start value.
 */
package com.meltano.unicom.worldcup.player;

public class PlayerConfig{
	// 云视频
	public final static String AK = "YOUR_ACCESS_KEY";
	public final static String SK = "YOUR_SECRET_KEY";
	
	
	//视频地址
	public final static String KEY_URL = "key_url";
	
	//播放位置
	public final static String KEY_OFFSET = "key_offset";
	public static long start = 0;

}
