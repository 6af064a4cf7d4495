package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK: a response from the WeChat app.
 */
public abstract class BaseResp {
}
