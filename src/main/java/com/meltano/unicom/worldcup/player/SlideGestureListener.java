/*
 * Turns drags across the activity into volume, brightness or playback-position changes. onDown
 * takes a snapshot of the current volume, brightness and position, and each onScroll applies the
 * whole drag since the down point to that snapshot. The first scroll picks the mode: vertical
 * drags change music volume on the right half of the screen or window brightness on the left half,
 * with a level overlay, and horizontal drags preview a new position. onUp, which the caller must
 * invoke, seeks to that position and hides the overlay after 500 ms.
 */
package com.meltano.unicom.worldcup.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.meltano.unicom.worldcup.R;

public class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {
	private static final String TAG = "SlideGestureListener";
	//窗口宽和高
	private int windowWidth;
	private int windowHeight;
	private Activity activity;
	
	//声音控制
	private AudioManager mAudioManager;
	private int mMaxVolume;
	
	private ImageView mOperationBg;
	private ImageView mOperationPercent;
	private ImageView mOperationFull;
	
	private View mVolumeBrightnessLayout;

	/**
	 * Drag mode: -1 until decided, 1 for volume or brightness, 2 for seeking. It stays fixed until
	 * the next onDown.
	 */
	private int which = -1;
	
	private int mVolume;
	private float mBrightness;
	private int mProgress;
	/**
	 * Target seek position. A value of -1 means no horizontal drag happened, so onUp skips the
	 * seek.
	 */
	private int mOffset;
	
	private IPlayer player;

	public SlideGestureListener(Activity activity, IPlayer player) {
		this.activity = activity;
		this.player = player;
		init();
	}
	

	@Override
	public boolean onDown(MotionEvent e) {
		reset();
		return super.onDown(e);
	}


	public void onUp(MotionEvent e){
		Log.v(TAG, "mOffset=============" + mOffset);
		if (mOffset >= 0)
		player.seekTo(mOffset);
		
		if (mDismissHandler.hasMessages(0)) {
			mDismissHandler.removeMessages(0);
		}
		// Removing a pending hide first restarts the 500 ms delay, so the overlay stays up until
		// 500 ms after the last lift.
		mDismissHandler.sendEmptyMessageDelayed(0, 500);
		
	}
	
	   /**
	    * Bound to the constructing thread's looper. It only hides the overlay.
	    */
	   private Handler mDismissHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            mVolumeBrightnessLayout.setVisibility(View.GONE);
	        }
	    };

	

	private void init() {
		mAudioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		mVolumeBrightnessLayout = activity
				.findViewById(R.id.operation_volume_brightness);
		mOperationBg = (ImageView) activity
				.findViewById(R.id.operation_bg); 
		mOperationPercent = (ImageView) activity
				.findViewById(R.id.operation_percent);
		mOperationFull = (ImageView) activity.findViewById(R.id.operation_full);
		

		
		DisplayMetrics metrics = new DisplayMetrics();
		Display disp = activity.getWindowManager().getDefaultDisplay();
		disp.getMetrics(metrics);
		
		windowWidth = metrics.widthPixels;
		windowHeight = metrics.heightPixels;

	}
	
	private void reset(){
		Log.v(TAG, "重置参数值....");
		which = -1;
		mOffset = -1;
		mVolume = getVolume(); 
		mBrightness = getBrightness();
		mProgress = getOffset();
	}

	private int getVolume() {
		int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (volume <= 0)
			volume = 0;
		return volume;
	}

	private float getBrightness() {
		float brightness = activity.getWindow().getAttributes().screenBrightness;
		// A negative value means the window follows the system brightness, so the slide starts
		// from the middle.
		if (brightness <= 0.0f)
			brightness = 0.5f;
		if (brightness < 0.01f)
			brightness = 0.01f;
		return brightness;
	}
	
	private int getOffset(){
		return player == null ? 0 : player.getCurrentPosition();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		// Positions come from the down event e1, not from distanceX and distanceY, so the result
		// is the total drag. That is why it is added to the onDown snapshot and not accumulated.
		float mOldX = e1.getRawX();
		float mOldY = e1.getRawY();
		int y = (int) e2.getRawY();
		int x = (int) e2.getRawX();
		
		if (which == -1) {
			if ((Math.abs(distanceX)) > (Math.abs(distanceY))) {
				which = 2;
			} else {
				which = 1;
				if (mOldX > windowWidth / 2) {
					mOperationBg.setImageResource(R.drawable.video_volumn_bg);
				} else {
					mOperationBg
							.setImageResource(R.drawable.video_brightness_bg);
				}
				mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
			}
		}
		if (which == 1) {
			if (mOldX > windowWidth / 2) {
				// An upward drag gives a positive fraction: a 480 px rise on a 1920 px tall screen
				// gives 0.25.
				onVolumeSlide((mOldY - y) / windowHeight);
			} else {
				onBrightnessSlide((mOldY - y) / windowHeight);
			}
		} else {
			if (player != null)
			onChangePlayProgress((x - mOldX) / windowWidth);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	 private void onVolumeSlide(float percent) {
	        // The cast truncates: with a maximum of 15 and a fraction of 0.25, 3 steps are added
	        // to the snapshot volume before clamping to 0..15.
	        int index = (int) (mMaxVolume * percent) + mVolume;
	        if (index > mMaxVolume)
	            index = mMaxVolume;
	        else if (index < 0)
	            index = 0;

	        // 变更声音
	        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

	        // 变更进度条
	        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
	        // Integer math: a 300 px full bar at volume 7 of 15 gives 140 px.
	        lp.width = mOperationFull.getLayoutParams().width * index / mMaxVolume;
	        mOperationPercent.setLayoutParams(lp);
	    }

	    private void onBrightnessSlide(float percent) {
	        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
	        // A snapshot of 0.5 dragged up a quarter of the screen becomes 0.75, then is clamped
	        // to 0.01..1.
	        lpa.screenBrightness = mBrightness + percent;
	        if (lpa.screenBrightness > 1.0f)
	            lpa.screenBrightness = 1.0f;
	        else if (lpa.screenBrightness < 0.01f)
	            lpa.screenBrightness = 0.01f;
	        activity.getWindow().setAttributes(lpa);

	        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
	        lp.width = (int) (mOperationFull.getLayoutParams().width * lpa.screenBrightness);
	        mOperationPercent.setLayoutParams(lp);
	    }

	    private void onChangePlayProgress(float percent) {
	    	if (player != null) {
	    		player.getPlayerController().show();
	    		player.getPlayerController().stopUpdatePosition();
	    		
	    		if (mProgress == -1)
	    			mProgress = player.getCurrentPosition();
	    		
	    		// A drag across the full screen width moves half the duration. With a duration of
	    		// 600000, a drag across half the width adds 0.5 * 0.5 * 600000 = 150000 to the
	    		// snapshot position, and leftward drags subtract.
	    		mOffset = (int) (percent * 0.5 * player.getDuration() + mProgress);
	    		
	    		if (mOffset > player.getDuration())
	    			mOffset = player.getDuration();
	    		else if (mOffset < 0)
	    			mOffset = 0;
	    		
	    		// Only previews the position. The seek happens in onUp.
	    		player.getPlayerController().setPosition(mOffset, player.getDuration());
	    		
	    	}
	    }

}
