/*
 * Binds the activity's playback controls (play/pause button, seek bar, time labels, title and
 * control layer) to an IPlayer and keeps them in step with it. The player reports its state
 * through onPlay and onPause. onPlay starts a loop on a weak handler that every 400 ms reads
 * position and duration, moves the seek bar, records the position in MediaDB and refreshes the
 * labels, and onPause stops that loop. The same handler runs the delayed hiding of the control
 * layer. The play button and the position loop do nothing until setPlayer has been called.
 */
package com.meltano.unicom.worldcup.player;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltano.unicom.worldcup.R;

public class CustomPlayerController implements IPlayerController{
	private static final String TAG="CustomPlayerController";
	private ImageButton mPlaybtn = null;
	private ImageButton mPrebtn = null;
	private ImageButton mForwardbtn = null;
	private TextView titleView=null;
	private RelativeLayout viewLayer=null;
	private SeekBar mProgress = null;
	private TextView mDuration = null;
	private TextView mCurrPosition = null;
	
	/**
	 * Starts true, so a first show() does nothing until a hide() has run. show and hide keep this
	 * flag in step with the layer's visibility.
	 */
	private boolean isShow=true;
	

	private MediaDB mediaDB=null;
	private IPlayer player;
	
	private String videoid;

	private static final int EVENT_UPDATE_POSITION = 0;
	private static final int EVENT_HIDE_PROGRESS = 1;
	///界面事件处理
	private WeakHandler<CustomPlayerController> eventHandler = new WeakHandler<CustomPlayerController>(this){
		// EVENT_UPDATE_POSITION drives the repeating position refresh and EVENT_HIDE_PROGRESS
		// drives the delayed hide.
		public void handleMessage(Message msg) {
			switch(msg.what){
			case EVENT_UPDATE_POSITION:
				startUpdatePosition();
				break;
			case EVENT_HIDE_PROGRESS:
				hide();
				break;
			}
		}
	};
	
	public CustomPlayerController(Activity activity){
		initUI(activity);
		registerCallback();
		mediaDB = MediaDB.getInstance(activity.getApplicationContext());
	}
	@Override
	public void setPlayer(IPlayer player) {
		this.player=player;
	}
	
	@Override
	public void setVideoId(String videoid) {
		this.videoid=videoid;
	}
	private void initUI(Activity activity){
		//初始化UI
		mPlaybtn = (ImageButton)activity.findViewById(R.id.play_btn);	
		mPrebtn = (ImageButton)activity.findViewById(R.id.pre_btn);
		// Previous and next stay disabled, and nothing here enables them.
		mPrebtn.setEnabled(false);
		mForwardbtn = (ImageButton)activity.findViewById(R.id.next_btn);
		mForwardbtn.setEnabled(false);
		titleView=(TextView)activity.findViewById(R.id.titleView);
		viewLayer=(RelativeLayout)activity.findViewById(R.id.videLayer);
		
		mProgress = (SeekBar)activity.findViewById(R.id.media_progress);
		mDuration = (TextView)activity.findViewById(R.id.time_total);
		mCurrPosition = (TextView)activity.findViewById(R.id.time_current);
	}
	
	private void registerCallback(){
		mPlaybtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles based on the player's own state. The icon changes later, when the player
				// calls onPause or onPlay.
				if(player != null){
					if(player.isPlaying()){
			            player.pause();
					} else {
						player.resume();
					}
				}
			}
		});
		
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fires both for user drags and for setProgress calls from the position loop, so
				// the current-time label follows both.
				updateTextViewWithTimeFormat(mCurrPosition,progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the periodic refresh so it does not pull the thumb back while the user
				// drags. The refresh restarts when the player calls onPlay, which onSeekComplete
				// does.
				stopUpdatePosition();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the dropped position, which is in the same units as the player's
                // reported position.
                player.seekTo(seekBar.getProgress());
			}
			
		});
		
		
	}
	@Override
	public void onPlay() {
		Log.v(TAG, "onPlay=======");
		mPlaybtn.setImageResource(R.drawable.pause_btn_style);
		startUpdatePosition();
	}

	@Override
	public void onPause() {
		Log.v(TAG, "onPause=======");
		mPlaybtn.setImageResource(R.drawable.play_btn_style);
		stopUpdatePosition();
	}
	@Override
	public void setTitle(String title) {
		titleView.setText(title);
	}
	

	
	@Override
	public void setPosition(int offset, int duration) {
		// Runs on every 400 ms tick while playing. The offset saved in MediaDB stays in memory
		// until MediaDB.flush writes it out.
		mProgress.setProgress(offset);
		mProgress.setMax(duration);
		mediaDB.savePosition(videoid,offset);
		updateTextViewWithTimeFormat(mCurrPosition,offset);
		updateTextViewWithTimeFormat(mDuration,duration);
	}
	
	private void startUpdatePosition(){
		// Removing any pending update first keeps a single refresh chain, even when onPlay is
		// called several times.
		if(eventHandler.hasMessages(EVENT_UPDATE_POSITION)){
			eventHandler.removeMessages(EVENT_UPDATE_POSITION);
		}
		if(player != null){
			setPosition(player.getCurrentPosition(), player.getDuration());
			// Reposts itself, so the refresh repeats every 400 ms until stopUpdatePosition removes
			// the message. Without a player the chain ends.
			eventHandler.sendEmptyMessageDelayed(EVENT_UPDATE_POSITION, 400);
		}
	}
	
	public void stopUpdatePosition(){
		if(eventHandler.hasMessages(EVENT_UPDATE_POSITION)){
			eventHandler.removeMessages(EVENT_UPDATE_POSITION);
		}
	}
	
    /**
     * Treats the value as seconds and leaves out the hour field below one hour. For example, 3725
     * gives hh=1, mm=2, ss=5 and shows 01:02:05, while 125 shows 02:05.
     */
    private void updateTextViewWithTimeFormat(TextView view, int second) {
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        String strTemp = null;
        if (0 != hh) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }
    
    @Override
	public void show() {
    	Log.v(TAG, "显示控制条...."+isShow);
    	// Acts only when hidden. If the layer is already shown, a hide scheduled by hide(int)
    	// stays queued.
    	if(!isShow){
    		viewLayer.setVisibility(View.VISIBLE);
    		isShow=true;
    		if(eventHandler.hasMessages(EVENT_HIDE_PROGRESS)){
    			eventHandler.removeMessages(EVENT_HIDE_PROGRESS);
    		}
    	}
		
	}
	@Override
	public void hide(int showTime) {
		if(isShow){
			// A positive time is a delay in milliseconds, so hide(3000) hides three seconds later.
			// Zero or less hides at once. Nothing happens when already hidden.
			if(showTime>0){
				eventHandler.sendEmptyMessageDelayed(EVENT_HIDE_PROGRESS, showTime);
			}else{
				hide();
			}
		}
	}

	public void hide(){
		Log.v(TAG, "隐藏控制条...."+isShow);
		isShow=false;
		// INVISIBLE keeps the layer's space in the layout.
		viewLayer.setVisibility(View.INVISIBLE);
    }
	@Override
	public boolean isShow() {
		return isShow;
	}
}
