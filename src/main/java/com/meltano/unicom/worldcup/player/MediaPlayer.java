/*
 * Wraps a CyberMediaPlayer and sends seek, pause and resume as messages to a PlayerEventHandler on
 * its own background HandlerThread, while play, stop and the state queries call the inner player
 * directly. The constructor wires a PlayerController so the controller's commands come back
 * through this wrapper and the inner player's callbacks reach the controller. destroy ends the
 * wrapper's life: it clears queued messages, destroys the inner player, which finishes the
 * activity, and quits the thread.
 */
package com.meltano.unicom.worldcup.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

public class MediaPlayer implements IPlayer {
	private final static String TAG="MediaPlayer";
	private PlayerEventHandler eventHandler;
	private HandlerThread handlerThread;
	private CyberMediaPlayer player;
	
	public MediaPlayer(Activity activity,int decode) {
		player=new CyberMediaPlayer(activity,decode);
		// The field is always null at this point, so each wrapper starts its own thread, and the
		// handler is bound to that thread's looper.
		if(this.handlerThread==null||!this.handlerThread.isAlive()){
			this.handlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
			this.handlerThread.start();
			this.eventHandler = new PlayerEventHandler(player,this.handlerThread.getLooper());
		}
		setPlayerController(new PlayerController(activity));
	}

	@Override
	public void play(String videoid ,String url, int offset) {
		player.play(videoid, url, offset);
	}

	@Override
	public void stop() {
		// 清除所有待处理的播放器消息
		if (eventHandler != null) {
			// Drops queued play, start, pause, seek and stop messages so none of them runs after
			// this stop, then stops the inner player at once on the calling thread.
			if (eventHandler.hasMessages(PlayerEventHandler.EVENT_PLAY)) {
				eventHandler.removeMessages(PlayerEventHandler.EVENT_PLAY);
			}
			if (eventHandler.hasMessages(PlayerEventHandler.EVENT_START)) {
				eventHandler.removeMessages(PlayerEventHandler.EVENT_START);
			}
			if (eventHandler.hasMessages(PlayerEventHandler.EVENT_PAUSE)) {
				eventHandler.removeMessages(PlayerEventHandler.EVENT_PAUSE);
			}
			if (eventHandler.hasMessages(PlayerEventHandler.EVENT_SEEK)) {
				eventHandler.removeMessages(PlayerEventHandler.EVENT_SEEK);
			}
			if (eventHandler.hasMessages(PlayerEventHandler.EVENT_STOP)) {
				eventHandler.removeMessages(PlayerEventHandler.EVENT_STOP);
			}
		}
		if (player != null) {
			player.stop();
		}
	}

	@Override
	public void seekTo(int offset) {
		// 移动消息
		if (eventHandler != null) {
			// Drops any queued seek so only the latest offset is applied. The offset travels under
			// PlayerConfig.KEY_OFFSET.
			if (eventHandler.hasMessages(PlayerEventHandler.EVENT_SEEK)) {
				eventHandler.removeMessages(PlayerEventHandler.EVENT_SEEK);
			}
			Bundle b = new Bundle();
			b.putInt(PlayerConfig.KEY_OFFSET, offset);
			eventHandler.sendMessage(PlayerEventHandler.EVENT_SEEK, b);
		}
	}

	@Override
	public void pause() {
		// 暂停消息
		if (eventHandler != null) {
			// Only the latest pause request stays queued.
			if (eventHandler.hasMessages(PlayerEventHandler.EVENT_PAUSE)) {
				eventHandler.removeMessages(PlayerEventHandler.EVENT_PAUSE);
			}
			eventHandler.sendEmptyMessage(PlayerEventHandler.EVENT_PAUSE);
		}
		
	}

	@Override
	public void destroy() {
		Log.v(TAG, "destroy::eventHandler===="+eventHandler);
		if (eventHandler != null) {
			// Clears queued play, start, pause and seek messages before teardown.
			if (eventHandler.hasMessages(PlayerEventHandler.EVENT_PLAY)) {
				eventHandler.removeMessages(PlayerEventHandler.EVENT_PLAY);
			}
			if (eventHandler.hasMessages(PlayerEventHandler.EVENT_START)) {
				eventHandler.removeMessages(PlayerEventHandler.EVENT_START);
			}
			if (eventHandler.hasMessages(PlayerEventHandler.EVENT_PAUSE)) {
				eventHandler.removeMessages(PlayerEventHandler.EVENT_PAUSE);
			}
			if (eventHandler.hasMessages(PlayerEventHandler.EVENT_SEEK)) {
				eventHandler.removeMessages(PlayerEventHandler.EVENT_SEEK);
			}
		}
		// 释放播放器
		if (player != null) {
			player.destroy();
		}
		if (handlerThread != null) {
			// Quitting the looper ends the handler thread. Nulling the field stops a second
			// destroy from quitting it again.
			handlerThread.quit();
			handlerThread = null;
		}
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public void resume() {
		// 恢复播放消息
		if (eventHandler != null) {
			// Only the latest resume request stays queued.
			if (eventHandler.hasMessages(PlayerEventHandler.EVENT_START)) {
				eventHandler.removeMessages(PlayerEventHandler.EVENT_START);
			}
			eventHandler.sendEmptyMessage(PlayerEventHandler.EVENT_START);
		}
	}

	@Override
	public void setPlayerController(IPlayerController playerController) {
		// Points the controller at this wrapper, so its button and seek bar go through the queued
		// path, and gives the same controller to the inner player for its callbacks.
		playerController.setPlayer(this);
		player.setPlayerController(playerController);
	}

	@Override
	public IPlayerController getPlayerController() {
		return player.getPlayerController();
	}

	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return player.getDuration();
	}
	
}
