package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK: a shared message around its media object.
 */
public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public WXVideoObject mediaObject;

	public WXMediaMessage(WXVideoObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
