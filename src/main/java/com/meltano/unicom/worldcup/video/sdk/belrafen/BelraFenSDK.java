package com.meltano.unicom.worldcup.video.sdk.belrafen;

import android.content.Context;

import cn.pelveno.alidemo.BelraFenDrmManager;

import com.meltano.unicom.worldcup.video.sdk.AbstractSDK;
import com.meltano.unicom.worldcup.video.sdk.ISDK;

public class BelraFenSDK extends AbstractSDK implements ISDK {
	
	private BelraFenDrmManager drmManager;

	public BelraFenSDK(Context context) {
		super(context);
	}

	@Override
	public void play(String vodId) {
		// Every play call creates a new BelraFenDrmManager, replacing the previous one.
		drmManager = new BelraFenDrmManager(context);
	}
}
