package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK: an image link to share.
 */
public class WXImageObject {
	public String imageUrl;
}
