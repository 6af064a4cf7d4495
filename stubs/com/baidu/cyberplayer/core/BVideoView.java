/*
 * Plays a path through android.media.MediaPlayer and passes its events on to the view's own
 * listener interfaces. Calls to start and seekTo made before the player is prepared are held and
 * applied when it becomes prepared. Positions and durations are in seconds, converted from the
 * player's milliseconds, and read as 0 until the player is prepared. setVideoPath and stopPlayback
 * both release any earlier player; stopPlayback then posts onCompletion to the main thread.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Stand-in for the cloud player SDK's video view (not served by any registry): a small working
 * replacement that hands playback on to android.media.MediaPlayer. Positions are in seconds.
 */
public class BVideoView extends SurfaceView implements SurfaceHolder.Callback {

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	/** 701: buffering starts, 702: buffering ends. */
	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete();
	}

	private MediaPlayer mp;
	private boolean prepared;
	private boolean startPending;
	private int pendingSeekMs = -1;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnPreparedListener onPrepared;
	private OnCompletionListener onCompletion;
	private OnErrorListener onError;
	private OnInfoListener onInfo;
	private OnPlayingBufferCacheListener onBufferCache;
	private OnSeekCompleteListener onSeekComplete;

	public BVideoView(Context context) {
		this(context, null);
	}

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public static void setAKSK(String ak, String sk) {
	}

	public void showCacheInfo(boolean show) {
	}

	public void setVideoScalingMode(int mode) {
	}

	public void setDecodeMode(int mode) {
	}

	public void setVideoPath(String path) {
		release();
		mp = new MediaPlayer();
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer p) {
				prepared = true;
				if (pendingSeekMs >= 0) {
					p.seekTo(pendingSeekMs);
					pendingSeekMs = -1;
				}
				if (startPending) {
					p.start();
				}
				if (onPrepared != null) onPrepared.onPrepared();
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer p) {
				if (onCompletion != null) onCompletion.onCompletion();
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer p, int what, int extra) {
				return onError != null && onError.onError(what, extra);
			}
		});
		mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			public boolean onInfo(MediaPlayer p, int what, int extra) {
				return onInfo != null && onInfo.onInfo(what, extra);
			}
		});
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer p, int percent) {
				if (onBufferCache != null) onBufferCache.onPlayingBufferCache(percent);
			}
		});
		mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			public void onSeekComplete(MediaPlayer p) {
				if (onSeekComplete != null) onSeekComplete.onSeekComplete();
			}
		});
		if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
			mp.setDisplay(getHolder());
		}
		try {
			mp.setDataSource(path);
			mp.prepareAsync();
		} catch (Exception e) {
			if (onError != null) onError.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void start() {
		startPending = true;
		if (prepared) mp.start();
	}

	public void resume() {
		start();
	}

	public void pause() {
		startPending = false;
		if (prepared) mp.pause();
	}

	public void seekTo(int second) {
		seekTo((double) second);
	}

	public void seekTo(double second) {
		int ms = (int) (second * 1000);
		if (prepared) {
			mp.seekTo(ms);
		} else {
			pendingSeekMs = ms;
		}
	}

	/** Ends the stream; onCompletion follows later, posted to the main thread. */
	public void stopPlayback() {
		release();
		handler.post(new Runnable() {
			public void run() {
				if (onCompletion != null) onCompletion.onCompletion();
			}
		});
	}

	public boolean isPlaying() {
		return prepared && mp.isPlaying();
	}

	public int getCurrentPosition() {
		return prepared ? mp.getCurrentPosition() / 1000 : 0;
	}

	public int getDuration() {
		return prepared ? mp.getDuration() / 1000 : 0;
	}

	private void release() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
		prepared = false;
		startPending = false;
		pendingSeekMs = -1;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		onError = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		onInfo = l;
	}

	public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
		onBufferCache = l;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
		onSeekComplete = l;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (mp != null) mp.setDisplay(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mp != null) mp.setDisplay(null);
	}
}
