package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK: receives the WeChat app's requests and responses.
 */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
