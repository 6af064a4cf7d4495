/*
 * Receives the result of one asynchronous POST and forwards it to a ServerCallback, together with
 * the call name and parameters set before the request is sent. A successful body is decoded on a
 * new thread, saved raw to the cache if asked, then passed on with error code -2. A body that
 * can't be decoded, or a network failure, is passed on with error code -1 and no response map.
 */
package com.meltano.unicom.worldcup.dataenginer;

import android.annotation.SuppressLint;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

public class HttpResponseHandler extends AsyncHttpResponseHandler {
	
	private boolean needCache = false;
	private ServerCallback callback;
	private String callName;
    private Map<String, Object> callParams;
    
    public void setCache(boolean flag){
    	this.needCache = flag;
    }
    
    public void setCallback(ServerCallback callback){
    	this.callback = callback;
    }
    
    public void setCallName(String name){
    	this.callName = name;
    }
    
    public void setCallParams(Map<String, Object> params){
    	this.callParams = params;
    }
	
    @Override
    public void onSuccess(final String response_string) {
    	
    	// Decoding and cache writing run on a separate thread, so the callback is invoked off the
    	// thread that delivered onSuccess.
    	new Thread(new Runnable() {
    		
			@SuppressLint("SimpleDateFormat")
			@Override
				public void run() {
				Map<String, Object> response = ServerEngine.decodeCmd(response_string);
				Log.d("", "FLAG  success reponseMap=" + response_string );
				if (response == null) {
					if (callback != null){
						// Unlike onFailure, this path passes null in place of the call parameters.
						callback.serverCallback(callName, null, false, -1, "网络请求失败", null);
					}
				} else { 
						if (needCache) {
							// The raw response text is cached, not the decoded map, so a later
							// read decodes it again with whatever encryption setting is current at
							// that time.
							ServerEngine.writeDataToCache(callName, callParams, response_string);
						}
						if (callback != null){
							callback.serverCallback(callName, response, false, -2, "", callParams);
						}
				}

			};// end run
		}).start();
	}

	@Override
	public void onFailure(Throwable error) {
		Log.d("", "FLAG  fial reponseMap=" + error.getMessage());
			if (callback != null){
				// Nothing is written to the cache on failure.
				callback.serverCallback(callName, null, false, -1, "网络请求失败", callParams);
			}
	}	
}
