/*
 * Turns event codes, each posted with a Bundle, into stop, resume, pause, seek and destroy calls
 * on the owning CyberMediaPlayer. The handler is built with a given Looper.
 */
package com.meltano.unicom.worldcup.player;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

public class PlayerEventHandler extends WeakHandler<CyberMediaPlayer> {
	private final String TAG =  PlayerEventHandler.class.getSimpleName();
	static final int EVENT_PLAY = 0;
	static final int EVENT_STOP = 1;
	static final int EVENT_START = 2;
	static final int EVENT_PAUSE = 3;
	static final int EVENT_SEEK = 4;
	static final int EVENT_DESTROY = 5;

	public PlayerEventHandler(CyberMediaPlayer owner, Looper loop) {
		super(owner, loop);
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes with no case here, EVENT_PLAY included, reach default and do nothing.
		switch (msg.what) {
		
		case EVENT_STOP:
			getOwner().stop();
			break;
		case EVENT_START:
			getOwner().resume();
			break;
		case EVENT_PAUSE:
			getOwner().pause();
			break;
		case EVENT_SEEK:
            // A missing offset seeks to 0.
            getOwner().seekTo(msg.getData().getInt(PlayerConfig.KEY_OFFSET, 0));
			break;
		case EVENT_DESTROY:
			getOwner().destroy();
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the Bundle in a pooled Message tagged with the code and queues it. handleMessage reads
	 * the offset back from that Bundle.
	 */
	public void sendMessage(int what, Bundle b) {
		Message msg = Message.obtain();
		msg.setData(b);
		msg.what = what;
		sendMessage(msg);

	}
	
}
