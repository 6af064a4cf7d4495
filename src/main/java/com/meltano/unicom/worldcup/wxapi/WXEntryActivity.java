/*
 * Activity that receives WeChat SDK requests and responses through IWXAPIEventHandler; both
 * handlers are empty, so nothing is done with either.
 */
package com.meltano.unicom.worldcup.wxapi;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler  {

	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp arg0) {
		
	}

}
