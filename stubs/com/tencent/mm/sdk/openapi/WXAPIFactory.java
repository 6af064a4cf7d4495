package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for WeChat's SDK: its IWXAPI hands each message to the WeChat app as a broadcast
 * Intent for the app's package, so that what was shared can be read.
 */
public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String ACTION_SEND = "com.tencent.mm.sdk.SEND_MESSAGE";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registered;

			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (registered == null || !(req instanceof SendMessageToWX.Req)) {
					return false;
				}
				SendMessageToWX.Req r = (SendMessageToWX.Req) req;
				Intent intent = new Intent(ACTION_SEND);
				intent.setPackage(WECHAT_PACKAGE);
				intent.putExtra("appId", registered);
				intent.putExtra("scene", r.scene);
				intent.putExtra("title", r.message.title);
				intent.putExtra("description", r.message.description);
				intent.putExtra("videoUrl", r.message.mediaObject.videoUrl);
				intent.putExtra("thumbData", r.message.thumbData);
				context.sendBroadcast(intent);
				return true;
			}
		};
	}
}
