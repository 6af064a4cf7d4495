/*
 * Plays a URL in the layout's BVideoView from the cyberplayer library and tracks a PlayerStatus
 * value that each command checks before touching the view. Commands change that state directly.
 * The view's listener callbacks advance it, wake a play() call blocked on SYNC_Playing, and pass
 * updates to the IPlayerController and the loading bar through a Handler. Positions go through
 * MediaDB, so resume() after a stop, error or completion restarts from the saved offset.
 * setPlayerController must be called before play or any callback, since those paths call the
 * controller directly.
 */
package com.meltano.unicom.worldcup.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.meltano.unicom.worldcup.R;

public class CyberMediaPlayer implements IPlayer, BVideoView.OnPreparedListener,
		BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener,
		BVideoView.OnPlayingBufferCacheListener,BVideoView.OnSeekCompleteListener {
	private final static String TAG = "CyberMediaPlayer";
	private final static int EVENT_SHOW_LOADING_BAR = 1;
	private final static int EVENT_HIDE_LOADING_BAR = 2;
	private final static int EVENT_UPDATE_LOADING_BAR = 3;
	/**
	 * Monitor for the hand-off in play(). play() waits on it after stopping, and onPrepared (while
	 * stopping), onCompletion and onError notify it.
	 */
	final Object SYNC_Playing = new Object();
	private IPlayerController playerController;
	private PowerManager.WakeLock mWakeLock = null;
	private MediaDB mediaDB = null;
	private boolean showLoadingText=false;
	private String source;
	private String videoid;

	static {
		// Sets the library credentials once when the class loads, before any view is used.
		BVideoView.setAKSK(PlayerConfig.AK, PlayerConfig.SK);
	}
	/**
	 * Starts idle. It is read and written by play, by the other commands and by the listener
	 * callbacks.
	 */
	PlayerStatus playStatus = PlayerStatus.PLAYER_IDLE;
	// /界面异步加载
	private Handler eventHandler = new Handler() {
		// The handler is built without a looper argument, so it uses the constructing thread's
		// looper, and the loading bar and controller updates queued from callbacks run there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_SHOW_LOADING_BAR:
				loadingbar.setVisibility(View.VISIBLE);
				loadingText.setText("正在加载...");
				break;
			case EVENT_HIDE_LOADING_BAR:
				loadingbar.setVisibility(View.GONE);
				// The end of loading also tells the controller playback is running, which switches
				// its icon and starts the position refresh.
				playerController.onPlay();
				break;
			case EVENT_UPDATE_LOADING_BAR:
				Log.v(TAG, "正在加载... " + msg.getData().getInt("key_percent") + "%");
				loadingText.setText("正在加载... "+ msg.getData().getInt("key_percent") + "%");
				break;
			}
			super.handleMessage(msg);
		}
	};
	private Activity activity;
	private BVideoView mVV;
	private TextView loadingText;
	private LinearLayout loadingbar ;
	
	public CyberMediaPlayer(Activity activity,int decode) {
		this.activity=activity;
		mVV = (BVideoView) activity.findViewById(R.id.video_view);
		// The wake lock is acquired only in resume(), when not already held, and released in pause().
		mWakeLock = ((PowerManager) activity
				.getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.FULL_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, TAG);
		mediaDB = MediaDB.getInstance(activity.getApplicationContext());
		loadingbar=(LinearLayout)activity.findViewById(R.id.loadingbar);
		loadingText=(TextView)activity.findViewById(R.id.loadingText);
		initVideo(decode);
	}
	
	private void initVideo(int decode){
		mVV.setOnPreparedListener(this);
		mVV.setOnCompletionListener(this);
		mVV.setOnErrorListener(this);
		mVV.setOnInfoListener(this);
		mVV.setOnPlayingBufferCacheListener(this);
		mVV.setOnSeekCompleteListener(this);
		mVV.showCacheInfo(false);
		mVV.setVideoScalingMode(1);
		mVV.setDecodeMode(decode);
		
		if(decode==IPlayer.DECODE_SW){
			showLoadingText=true;
		}
	}

	@Override
	public void play(String videoid, String url, int offset) {
		Log.v(TAG, "play=======url=" + url + ",videoid=" + videoid + ",offset="
				+ offset + ",playStatus=" + playStatus);
		// A null url does nothing. Otherwise source and videoid are kept for a later resume().
		if (url != null) {
			source = url;
			this.videoid = videoid;
			// Any active or stopping state must drain first. stop() is called unless a stop is
			// already under way, then the thread blocks until onPrepared, onCompletion or onError
			// notifies SYNC_Playing. After that the state is reset to idle and checked again. If
			// the wait is interrupted, the state is left as is and the loop checks again.
			while (playStatus == PlayerStatus.PLAYER_PAUSED
					|| playStatus == PlayerStatus.PLAYER_PLAYING
					|| playStatus == PlayerStatus.PLAYER_PREPARED
					|| playStatus == PlayerStatus.PLAYER_PREPARING
					|| playStatus == PlayerStatus.PLAYER_STOPING) {
				if (playStatus != PlayerStatus.PLAYER_STOPING) {
					stop();
				}
				Log.v(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				synchronized (SYNC_Playing) {
					try {
						SYNC_Playing.wait();
						playStatus = PlayerStatus.PLAYER_IDLE;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Set before the stream opens; onPrepared later moves the status to PLAYING.
			playStatus = PlayerStatus.PLAYER_PREPARING;
			mVV.setVideoPath(url);
			// Offsets of zero or below start from the beginning without a seek.
			if (offset > 0) {
				mVV.seekTo(offset);
			}
			Log.v(TAG, "==========================111");
			mVV.start();
			Log.v(TAG, "==========================222");
			// Gives the controller the id, so its position ticks are saved under this video.
			playerController.setVideoId(videoid);
			playerController.onPlay();
			Log.v(TAG, "==========================333");
			
		}
	}




	@Override
	public void stop() {
		Log.v(TAG, "stop=======");
		if (playStatus == PlayerStatus.PLAYER_PREPARING
				|| playStatus == PlayerStatus.PLAYER_PREPARED
				|| playStatus == PlayerStatus.PLAYER_PLAYING
				|| playStatus == PlayerStatus.PLAYER_PAUSED) {
			// Moves to STOPING rather than idle, so the next play() waits for a callback before
			// reusing the view. Other states are left alone.
			mVV.stopPlayback();
			playerController.onPause();
			playStatus = PlayerStatus.PLAYER_STOPING;
		}
	}



	@Override
	public void seekTo(int offset) {
		Log.v(TAG, "seekTo=======" + offset + ",playStatus==" + playStatus);
		if (playStatus == PlayerStatus.PLAYER_PREPARED
				|| playStatus == PlayerStatus.PLAYER_PLAYING
				|| playStatus == PlayerStatus.PLAYER_PAUSED) {
			// A zero offset is passed as 1.0, so the view never gets a seek to exactly 0. Seeks
			// made before the stream is prepared are ignored.
			if (offset == 0) {
				mVV.seekTo(1.0);
			} else {
				mVV.seekTo(offset);
			}
		}
	}



	@Override
	public void pause() {
		Log.v(TAG, "pause=======" + playStatus);
		// Pausing applies only once prepared or playing, but the wake lock is released either way.
		if (playStatus == PlayerStatus.PLAYER_PREPARED
				|| playStatus == PlayerStatus.PLAYER_PLAYING) {
			mVV.pause();
			playStatus = PlayerStatus.PLAYER_PAUSED;
			playerController.onPause();
		}
		// resume() takes the wake lock again.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}



	@Override
	public void destroy() {
		Log.v(TAG, "destroy=======" + playStatus);
		// Detaches every listener so no callback reaches this object afterwards, then finishes the
		// hosting activity even when there was no view.
		if (mVV != null) {
			// 释放播放器
			mVV.setOnPreparedListener(null);
			mVV.setOnCompletionListener(null);
			mVV.setOnErrorListener(null);
			mVV.setOnInfoListener(null);
			mVV.setOnPlayingBufferCacheListener(null);
			mVV.setOnSeekCompleteListener(null);
			playStatus = PlayerStatus.PLAYER_DESTROYED;
		}
		if(this.activity != null)
			this.activity.finish();
	}

	@Override
	public void setPlayerController(IPlayerController playerController) {
		this.playerController = playerController;
	}



	@Override
	public void onPlayingBufferCache(int percent) {
		// The percent reaches the handler in a Bundle under key_percent, and the text update runs
		// on the handler's thread. For example, 45 shows as 正在加载... 45%.
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		b.putInt("key_percent", percent);
		msg.setData(b);
		msg.what = EVENT_UPDATE_LOADING_BAR;
		eventHandler.sendMessage(msg);
	}

	@Override
	public boolean onInfo(int what, int extra) {
		switch (what) {
		// 开始缓冲
		case 701:
			eventHandler.sendEmptyMessage(EVENT_SHOW_LOADING_BAR);
			break;
		// 缓冲结束
		case 702:
			eventHandler.sendEmptyMessage(EVENT_HIDE_LOADING_BAR);
			break;
		default:
			break;
		}
		// Returning false leaves the info event unhandled here.
		return false;
	}

	@Override
	public boolean onError(int what, int extra) {
		Log.v(TAG, "onError=======" + what + "," + extra + "," + playStatus);
		synchronized (SYNC_Playing) {
			// Wakes a play() call that is waiting to replace this stream.
			SYNC_Playing.notify();
		}
		playStatus = PlayerStatus.PLAYER_ERROR;
		eventHandler.sendEmptyMessage(EVENT_HIDE_LOADING_BAR);
		// onPlay followed by stopUpdatePosition sets the pause-style icon but leaves the position
		// refresh stopped.
		playerController.onPlay();
		playerController.stopUpdatePosition();
		// Any code other than -38 shows a centered toast with the MediaError text.
		if(what!=-38){
			Toast toast = Toast.makeText(activity, MediaError.getError(what), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		// Returning true marks the error as handled.
		return true;
	}

	@Override
	public void onCompletion() {
		Log.v(TAG, "onCompletion=======,playStatus=" + playStatus);
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		// A clip that finished while playing has its saved offset reset to 0, and then all
		// buffered positions are written out. A later resume() therefore starts from the
		// beginning.
		if (playStatus == PlayerStatus.PLAYER_PLAYING) {
			mediaDB.savePosition(videoid, 0);
		}
		mediaDB.flush();
		playerController.onPause();
		playStatus = PlayerStatus.PLAYER_PLAYBACK_COMPLETED;
	}

	@Override
	public void onPrepared() {
		Log.v(TAG, "onPrepared=======" + playStatus);
		// When a stop is pending, play() is waiting on this callback, and the state is left for
		// play() to reset. Otherwise the stream is now playing.
		if (playStatus == PlayerStatus.PLAYER_STOPING) {
			synchronized (SYNC_Playing) {
				SYNC_Playing.notify();
			}
		} else {
			playStatus = PlayerStatus.PLAYER_PLAYING;
		}
		playerController.onPlay();
		// Controls hide three seconds after playback starts.
		playerController.hide(3000);
		eventHandler.sendEmptyMessage(EVENT_HIDE_LOADING_BAR);
	}

	@Override
	public boolean isPlaying() {
		// Queries the view only in states where it holds a stream.
		if (playStatus == PlayerStatus.PLAYER_PREPARED
				|| playStatus == PlayerStatus.PLAYER_PLAYING
				|| playStatus == PlayerStatus.PLAYER_PAUSED) {
			return mVV.isPlaying();
		} else {
			return false;
		}
	}

	@Override
	public void resume() {
		Log.v(TAG, "resume=======");
		// A paused or prepared stream continues in place. A completed, stopped or failed stream is
		// replayed from its MediaDB offset; after a completion that offset is 0, so playback
		// starts over. Other states only touch the wake lock.
		if (playStatus == PlayerStatus.PLAYER_PREPARED||playStatus == PlayerStatus.PLAYER_PAUSED) {
			mVV.resume();
			playerController.onPlay();
			playStatus = PlayerStatus.PLAYER_PLAYING;
		} else if (playStatus == PlayerStatus.PLAYER_PLAYBACK_COMPLETED
				|| playStatus == PlayerStatus.PLAYER_STOPING
				|| playStatus == PlayerStatus.PLAYER_ERROR) {
			int offset = mediaDB.getPosition(this.videoid);
			play(videoid, source, offset);
		}
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}

	@Override
	public IPlayerController getPlayerController() {
		return playerController;
	}



	@Override
	public int getCurrentPosition() {
		return mVV.getCurrentPosition();
	}


	@Override
	public int getDuration() {
		return mVV.getDuration();
	}

	@Override
	public void onSeekComplete() {
		// Restarts the controller's position refresh after any seek, including one made by
		// dragging the seek bar.
		playerController.onPlay();
		
	}

}
