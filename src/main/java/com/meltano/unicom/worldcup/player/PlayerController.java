/*
 * Forwards controller calls to a CustomPlayerController built from the activity. The calls that
 * change the display are queued as Messages on an EventHandler, so they run later from its
 * handleMessage and not inside the caller. Arguments travel in each Message's Bundle under the
 * KEY_ constants, and handleMessage reads them back with the same keys. setPlayer, isShow,
 * stopUpdatePosition and setVideoId call the inner controller directly, without queuing.
 */
package com.meltano.unicom.worldcup.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class PlayerController implements IPlayerController {
	/**
	 * Replays the queued calls. It is created in the constructor after the inner controller, so
	 * replayed calls can reach that controller.
	 */
	private Handler eventHandler;

	//事件编号
	private static final int EVENT_PLAY = 0x01;
	private static final int EVENT_PAUSE = 0x02;
	private static final int EVENT_SET_TITLE = 0x03;
	private static final int EVENT_SET_POSITION = 0x04;
	private static final int EVENT_SHOW = 0x05;
	private static final int EVENT_HIDE = 0x06;
	
	private static final String KEY_TITLE = "key_title";
	private static final String KEY_OFFSET = "key_offset";
	private static final String KEY_DURATION = "key_duration";
	private static final String KEY_SHOWTIME = "key_showtime";
	private static final String KEY_VIDEOID = "key_videoid";

	/**
	 * Inner controller that does the real work. Every queued call checks it for null before using
	 * it.
	 */
	private IPlayerController playerController;

	public PlayerController(Activity activity) {
		playerController = new CustomPlayerController(activity);
		eventHandler = new EventHandler(this);
	}

	@Override
	public void setPlayer(IPlayer player) {
		if (playerController != null)
			playerController.setPlayer(player);
	}

	@Override
	public void onPlay() {
		// Dropping a play that is still pending keeps at most one queued, so rapid repeated calls
		// collapse into one onPlay.
		if (eventHandler.hasMessages(EVENT_PLAY)) {
			eventHandler.removeMessages(EVENT_PLAY);
		}
		eventHandler.sendEmptyMessage(EVENT_PLAY);
	}

	@Override
	public void onPause() {
        if (eventHandler.hasMessages(EVENT_PAUSE)) {
            eventHandler.removeMessages(EVENT_PAUSE);
        }
        eventHandler.sendEmptyMessage(EVENT_PAUSE);
	}

	@Override
	public void setTitle(String title) {
		Bundle b = new Bundle();
		b.putString(KEY_TITLE, title);
		
		// The title rides in the Bundle because the what field carries only the event code.
		Message msg = Message.obtain();
		msg.setData(b);
		msg.what = EVENT_SET_TITLE;
		eventHandler.sendMessage(msg);
		
	}

	@Override
	public void setPosition(int offset, int duration) {
		Bundle b = new Bundle();
		b.putInt(KEY_OFFSET, offset);
		b.putInt(KEY_DURATION, duration);
		Message msg = Message.obtain();
		msg.setData(b);
		msg.what = EVENT_SET_POSITION; 
		eventHandler.sendMessage(msg);
		
	}

	@Override
	public void show() {
		eventHandler.sendEmptyMessage(EVENT_SHOW);
	}

	@Override
	public void hide(int showTime) {
		Bundle b = new Bundle();
		b.putInt(KEY_SHOWTIME, showTime);
		Message msg = Message.obtain();
		msg.setData(b);
		msg.what = EVENT_HIDE;
		eventHandler.sendMessage(msg);
	}

	@Override
	public boolean isShow() {
		// With no inner controller, the controls are reported as shown.
		return playerController != null ? playerController.isShow() : true;
	}

	@Override
	public void stopUpdatePosition() {
		if (playerController != null)
		playerController.stopUpdatePosition();
	}

	/**
	 * Turns each queued event code back into the matching call on the owner's inner controller.
	 */
	private static class EventHandler extends WeakHandler<PlayerController> {

		public EventHandler(PlayerController owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_PLAY:
				if (getOwner().playerController != null)
					getOwner().playerController.onPlay();
				break;
			case EVENT_PAUSE:
				if (getOwner().playerController != null)
					getOwner().playerController.onPause();
				break;
			case EVENT_SET_TITLE:
				if (getOwner().playerController != null)
					getOwner().playerController.setTitle(msg.getData().getString(KEY_TITLE));
				break;
			case EVENT_SET_POSITION:
				if (getOwner().playerController != null)
					getOwner().playerController.setPosition(msg.getData().getInt(KEY_OFFSET), msg.getData().getInt(KEY_DURATION));				
				break;
			case EVENT_SHOW:
				if (getOwner().playerController != null)
					getOwner().playerController.show();
				break;
			case EVENT_HIDE:
				if (getOwner().playerController != null)
					getOwner().playerController.hide(msg.getData().getInt(KEY_SHOWTIME, 0));
				break;
			}
		}

	}
	@Override
	public void setVideoId(String videoid) {
		playerController.setVideoId(videoid);
	}


}
