package com.meltano.unicom.worldcup.ui.activity.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.pelveno.alidemo.BelraFenDrmManager;

import com.meltano.unicom.worldcup.R;
import com.meltano.unicom.worldcup.player.IPlayer;
import com.meltano.unicom.worldcup.player.MediaDB;
import com.meltano.unicom.worldcup.player.MediaPlayer;
import com.meltano.unicom.worldcup.player.SlideGestureListener;
import com.meltano.unicom.worldcup.ui.activity.BaseActivity;
import com.meltano.unicom.worldcup.ui.utils.JsonUtil;
import com.meltano.unicom.worldcup.utils.TimeUtil;

import java.util.Map;

/**
 * 视频播放器主界面
 */
public class VideoActivity extends BaseActivity{
	private final static String TAG  = "VideoActivity";
	private IPlayer player;
	private FrameLayout videoviewholder;
	private GestureDetector mGestureDetector;
	private SlideGestureListener slideListener;
	private BelraFenDrmManager drmManager;
	/**
	 * Key for the stored playback position; defaults to "0" when the parameters carry no videoid.
	 */
	private  String videoid;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TimeUtil.log(TAG,"启动播放器");
		//获取要播放的地址、及基本信息
		
		setContentView(R.layout.activity_video);
		videoviewholder=(FrameLayout)findViewById(R.id.videoviewholder);
		TimeUtil.log(TAG,"初始化播放器节目");
		// Must run before the gesture listener is built, since it is what assigns player; with
		// invalid parameters the listener receives a null player.
		parseContext();
		slideListener = new SlideGestureListener(this,player);
		mGestureDetector = new GestureDetector(this,this.slideListener);
	

	}
	/**
	 * 解析上下文
	 */
	private void parseContext(){
		//获取参数

		Bundle bundle = getIntent().getExtras();
		String content = bundle.getString("content");
		Log.v(TAG,"content=="+content);

		if(content!=null && content.length()>0){
			Map<String,String> param = JsonUtil.fromJson(content, Map.class);
			String url  = param.get("url");

			if(url!=null && url.length()>0){
				videoid = param.get("videoid");
				if(videoid==null){videoid="0";}
				String videotitle  = param.get("videotitle");
				if(videotitle==null){videotitle="WO+视频";}

				//hls:// 地址走DRM播放，其它地址直接播放
				if(url.startsWith("hls://")){
					url = url.replace("hls://","http://");
					player = new MediaPlayer(this,IPlayer.DECODE_HW);
					String cid = param.get("cid");
					if (cid==null){cid="cid:marlin#Pvcinema_unicom@00008f02";}
					String userid = param.get("userid");
					playWithDRM(url,cid,userid);
				}else{
					player = new MediaPlayer(this,IPlayer.DECODE_SW);
					play(url);
				}
				player.getPlayerController().setTitle(videotitle);
			}else{
				Toast tErrorTips=Toast.makeText(VideoActivity.this, "播放地址无效", Toast.LENGTH_LONG);
				tErrorTips.setGravity(Gravity.CENTER, 0, 0);
				tErrorTips.show();
			}
		}else{
			Toast tErrorTips=Toast.makeText(VideoActivity.this, "播放参数无效", Toast.LENGTH_LONG);
			tErrorTips.setGravity(Gravity.CENTER, 0, 0);
			tErrorTips.show();
		}
	}

	/**
	 * 普通文件播放
	 */
	private void play(String url){
		// Looks up the stored position for videoid in MediaDB and starts playback from there.
		int position=MediaDB.getInstance(getApplicationContext()).getPosition(videoid);
		player.play(videoid,url, position);
	}

	/**
	 * DRM播放
	 */
	private static final int EVENT_PLAY_WITH_DRM=0;
	/**
	 * The worker thread only packs url, cid and userid into a message; the DRM setup itself runs
	 * in doPlayWithDRM on the thread that owns eventHandler.
	 */
	private void playWithDRM(final String url,final String cid,final String userid){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=Message.obtain();
				msg.what=EVENT_PLAY_WITH_DRM;	
				Bundle bundle = new Bundle();
				bundle.putString("key_url", url);
				bundle.putString("key_cid", cid);
				bundle.putString("key_userid", userid);
				msg.setData(bundle);
				eventHandler.sendMessage(msg);
			}
		}).start();
		
	}
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity.
	 */
	private Handler eventHandler =new Handler() { 
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
				case EVENT_PLAY_WITH_DRM:{
					String url=msg.getData().getString("key_url");
					String cid=msg.getData().getString("key_cid");
					String userid=msg.getData().getString("key_userid");
					doPlayWithDRM(url,cid,userid);
					break;
				}
			}
		}
	};
	
	/**
	 * DRM播放的具体实现
	 */
	private void doPlayWithDRM(String url,String cid,String userid) {
		Log.v(TAG,"isROOT============="+BelraFenDrmManager.isRoot());
		// On a rooted device playback is refused: a dialog is shown, and confirming it destroys
		// the player.
		if (BelraFenDrmManager.isRoot()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.isRoot);
			builder.setTitle("提示"); 
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					player.destroy();
				}
			});
			builder.show();
		} else {
			Log.v(TAG,"cid="+cid + ", userid=" + userid+",url="+url);
			drmManager = new BelraFenDrmManager(this);
			// When the manager completes, its Uri goes through play, so the MediaDB position also
			// applies to DRM streams; a null Uri starts nothing.
			drmManager.startToPlay(url, "203.0.113.39",
					cid,
					"28", "0", false,
					videoviewholder, userid, 300, 300,1,
					new BelraFenDrmManager.ICallBack() {

						@Override
						public void onComplete(Uri uri) {
							if (uri != null){
								play(uri.toString());
							}
						}

					});
		}

	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (player != null) {
			// A press toggles the controller; lifting the finger schedules it to hide via
			// hide(3000) and tells the slide listener the gesture ended.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				Log.v(TAG,"touch==========================");
				if (player.getPlayerController().isShow()) {
					player.getPlayerController().hide(0);
				} else {
					player.getPlayerController().show();
				}
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				player.getPlayerController().hide(3000);
				slideListener.onUp(event);
			}
		}

		// Reports the event as consumed when the gesture detector handles it; otherwise the
		// Activity default decides.
		if(mGestureDetector.onTouchEvent(event)) {
		
		} else {
			return super.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			player.pause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		TimeUtil.log(TAG,"播放器启动完成");
		if (player != null) {
			player.resume();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (player != null) {
			player.stop();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.destroy();
		}
		// The DRM manager is stopped, shut down, then cleared; it exists only after DRM playback
		// started on an unrooted device.
		if (drmManager != null) {
			drmManager.vStop();
			drmManager.shutdown();
			drmManager = null;
		}
	}
}
