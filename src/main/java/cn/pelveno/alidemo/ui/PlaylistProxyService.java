/*
 * Runs a Wasabi PlaylistProxy inside a bound service and turns content addresses into proxy
 * playback URLs for clients that talk to it through a Messenger. onCreate initializes the Wasabi
 * runtime in the app-private "wasabi" directory and starts the proxy, and onDestroy stops it. A
 * client sends MSG_MAKE_URL with "FileToPlay" and "isSingleFile" in the data bundle and sets
 * replyTo. The handler calls makeUrl and sends back a MSG_MAKE_URL message whose bundle holds
 * "url".
 */
package cn.pelveno.alidemo.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.media.PlaylistProxy;

public class PlaylistProxyService extends Service
{
	private static final String TAG = "MarlinDrmService";
    /**
     * Stays null if initialization in onCreate threw before assignment; makeUrl then returns an
     * empty string.
     */
    PlaylistProxy playlistProxy;
    
    /**
     * The same code is used for both the request and the reply; other codes go to the base
     * Handler.
     */
    static public final int MSG_MAKE_URL = 1;
    /**
     * onBind returns this Messenger's binder, so every bound client shares one handler, and
     * requests are handled one at a time in arrival order.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    
    @Override
    public IBinder onBind(Intent intent)  
    {
        return mMessenger.getBinder();
    }  

    @Override  
    public void onCreate()
    {
        super.onCreate();
        Log.d("WasabiPlayer", "PlaylistProxyService onCreate");
        
        try
        {
            // Initialize the Wasabi components (if necessary).
            com.intertrust.wasabi.Runtime.initialize(this.getApplicationContext().getDir("wasabi", Context.MODE_PRIVATE).getAbsolutePath());

            playlistProxy = new PlaylistProxy();
            playlistProxy.start();

        }
        catch (ErrorCodeException e)
        {
            // If this exception gets thrown, a problem occurred while
            // initializing the Wasabi components or starting the proxy.
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            Log.d("WasabiPlayer", "PlaylistProxyService onDestroy");
            // Covers the case where initialization in onCreate threw and no proxy was assigned.
            if (playlistProxy != null) {
                playlistProxy.stop();
            }
        }
        catch (ErrorCodeException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Intent intent, int startid)
    {    
        super.onStart(intent, startid);    
        try
        {
            Log.d("WasabiPlayer", "PlaylistProxyService onStart");
            // Each start command stops the proxy held since onCreate, then builds and starts a new
            // one in its place.
            if (playlistProxy != null) {
                playlistProxy.stop();
            }
            playlistProxy = new PlaylistProxy();
            playlistProxy.start();
        }
        catch (ErrorCodeException e)
        {
            e.printStackTrace();
        }
    }

    
    
    
    /**
     * On ErrorCodeException the error is logged; then, as with no proxy, the initial url value is
     * returned instead of throwing.
     */
    public String makeUrl(String FileToPlay, boolean isSingleFile)
    {
    	// An empty string, not null, is what the reply carries when no proxy exists or the call
    	// throws.
    	String url = "";
		PlaylistProxy.MediaSourceType type = PlaylistProxy.MediaSourceType.SINGLE_FILE;
        PlaylistProxy.MediaSourceParams params = new PlaylistProxy.MediaSourceParams();

        
        // false selects HLS with the playlist MIME type, and true selects a single MP4 file; for
        // example, an .m3u8 address must be sent with isSingleFile false.
        if(!isSingleFile)
        {
        	params.sourceContentType = "application/vnd.apple.mpegurl";
        	type = PlaylistProxy.MediaSourceType.HLS; 
        }
        else
        {
        	params.sourceContentType = "video/mp4";
        	type = PlaylistProxy.MediaSourceType.SINGLE_FILE;
        }

           
		try {
			if (playlistProxy != null) {
				url = playlistProxy.makeUrl(FileToPlay, type, params);
			}
		} catch (ErrorCodeException e) {
			
			e.printStackTrace();
			Log.w(TAG, "启动播放代理失败。错误代码：" + e.getErrorCode());
		}
		
		return url;
    }

    class IncomingHandler extends Handler 
    {
        @Override
        public void handleMessage(Message msg) 
        {
        	
        	switch(msg.what)
        	{
        		case MSG_MAKE_URL:
        			Log.d("WasabiPlayer", "PlaylistProxyService handleMessage MSG_MAKE_URL");
        			
        			Bundle bundle = msg.getData();
        			String FileToPlay = bundle.getString("FileToPlay");
        			// A missing key defaults to false, so requests that omit it are treated as
        			// HLS.
        			boolean isSingleFile = bundle.getBoolean("isSingleFile", false);
        			
        			System.out.println(FileToPlay);
        			System.out.println(isSingleFile);

        			String url = makeUrl(FileToPlay, isSingleFile);
        			
        			Log.d("WasabiPlayer", "PlaylistProxyService handleMessage " + url);

        			try 
        			{
        				Bundle sendBundle = new Bundle();
        				sendBundle.putString("url", url);
        				Message replyMsg = Message.obtain();
        				replyMsg.what = MSG_MAKE_URL;
        				replyMsg.setData(sendBundle);
        				// The request must set replyTo, because the reply is delivered only to
        				// that Messenger; if the client process has gone, the RemoteException is
        				// only logged.
        				msg.replyTo.send(replyMsg);
        			}
        			catch (RemoteException e)
        			{
        				Log.d("WasabiPlayer", "PlaylistProxyService handleMessage msg.replyTo.send MSG_MAKE_URL error");
        				e.printStackTrace();
        			}
        			
        			
        		break;
        		default:
                // The base Handler does nothing, so unknown codes are ignored and no reply is
                // sent.
                super.handleMessage(msg);
        	}
        }
    }


	

}
