package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK: a request to the WeChat app.
 */
public abstract class BaseReq {
}
