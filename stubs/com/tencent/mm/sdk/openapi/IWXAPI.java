package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK (not served by any registry): the API that talks to the WeChat app.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
