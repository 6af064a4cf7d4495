/*
 * Shows a video view with a playback controller, asks a BelraFenDrmManager to prepare a stream,
 * and plays the URI that the manager reports back. onCreate passes the stream address, several
 * fixed parameters and the watermark container to startToPlay. The callback then sets that URI on
 * the view and starts playback.
 */
package cn.pelveno.alidemo.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.pelveno.alidemo.R;
import cn.pelveno.alidemo.BelraFenDrmManager;

/**
 * @des 播放视屏
 */
public class MainActivity extends Activity {
	private VideoView videoView;
	private FrameLayout fl_main_waterMarkContainer;
	 private BelraFenDrmManager drmManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		videoView = (VideoView) this.findViewById(R.id.videoview);
		fl_main_waterMarkContainer = (FrameLayout) findViewById(R.id.fl_main_waterMarkContainer);
		MediaController mController = new MediaController(this);
		// Anchoring the controller to the video view positions its controls over the video.
		mController.setAnchorView(videoView);
		mController.setMediaPlayer(videoView);
		videoView.setMediaController(mController);
		 // Kept in a field so the manager stays referenced for as long as the activity.
		 drmManager = new BelraFenDrmManager(this);
		 drmManager.startToPlay("http://203.0.113.10:9900/media/example/480.m3u8","203.0.113.10",
		    		"cid:marlin#Pexample_media@00008f02",
		    		"26",  
		    		"0",
		    		false,
		    		fl_main_waterMarkContainer, // 水印View
		    		"123456789123456789123456789123454",
		    		5,
		    		5,
		    		4,
		    		new BelraFenDrmManager.ICallBack() {
		    			@Override
		    			public void onComplete(Uri url) {
		    				System.out.println(url);
		    				 videoView.setVideoURI(url);
		 		    		videoView.start();
		    			}

		    		});
	}
}
