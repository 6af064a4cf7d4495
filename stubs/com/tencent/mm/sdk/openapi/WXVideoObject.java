package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK: a video link to share.
 */
public class WXVideoObject {
	public String videoUrl;
}
