/*
 * Shares a video link to WeChat, either to a chat or to the timeline. wechatShare picks the path;
 * each path reads the shareContent, shareUrl and shareImageUrl keys from the JSON payload,
 * registers the app id, then runs an AsyncTask. The task downloads and shrinks the preview image
 * off the main thread into PNG thumbnail bytes and builds a video message request, and
 * onPostExecute sends that request on the main thread. If the image cannot be loaded, the message
 * is sent without a thumbnail.
 */
package com.meltano.unicom.worldcup.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.meltano.unicom.worldcup.ui.utils.Constants;
import com.meltano.unicom.worldcup.ui.utils.JsonUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public final class WXApiUtils {

	
	public static void wechatShare(Context context, int flag,String content) {
	    Log.v("WX","+++++++++++++++++++++++++++++++++++++++++flag=="+flag+",content="+content);
		// Flag 0 shares to a chat; any other value, such as 1 or -1, shares to the timeline.
		if(flag == 0){
			fxWeiXin(context,content);
		}else{
			
			fxPyq(context,content);
		}
	}
	private static void fxWeiXin(Context context,String content){
		Map<String,String> map = JsonUtil.fromJson(content, Map.class);
		String shareContent = map.get("shareContent");
		String shareUrl = map.get("shareUrl");
		String shareImageUrl = map.get("shareImageUrl");
		
		// Missing keys become empty strings, so the task never receives null parameters.
		if(shareContent==null){
			shareContent = "";
		}
		if(shareUrl ==null ){
		    shareUrl = "";
		}
		if(shareImageUrl ==null ){
			shareImageUrl = "";
		}
		
		final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID);
		wxApi.registerApp(Constants.WX_APP_ID);
		
		// doInBackground returns a Req where Object is declared, and onPostExecute casts it back.
		AsyncTask<String, String, Object> task = new AsyncTask<String, String, Object>(){
			protected SendMessageToWX.Req doInBackground(String... params) {
						
				WXVideoObject object = new WXVideoObject();
				// Parameters arrive in execute order: index 0 is the video link, 1 the image URL
				// and 2 the text.
				object.videoUrl = params[0];
				
				WXMediaMessage msg = new WXMediaMessage(object);
				msg.description = params[2];
				// The chat share uses a fixed title, while the timeline share uses the share text
				// as its title.
				msg.title ="wo+视频";
				
				 Bitmap bmp = null;
				// The stream is closed by try-with-resources; any failure leaves bmp null, so the
				// thumbnail step is skipped.
				try (InputStream in = new URL(params[1]).openStream()) {
				    bmp = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
				
				if(bmp!=null){
				    // The thumbnail is always 150x150, ignoring aspect ratio. The full-size bitmap
				    // is recycled at once to free memory, unless it already is the thumbnail.
				    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, false);
                    if (thumbBmp != bmp) {
                        bmp.recycle();
                    }
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
				}
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;
				// WXSceneSession targets a chat; the timeline path uses WXSceneTimeline instead.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				
				return req;
			}
			protected void onPostExecute(Object result) {
				//调用api接口发送数据到微信
				wxApi.sendReq((SendMessageToWX.Req) result);
			}
		};
		task.execute(shareUrl,shareImageUrl,shareContent);
		
	}
	/**
	 * Follows the same flow as fxWeiXin except for the title, the scene, a second registerApp call
	 * inside the task, and catching only URL and I/O errors.
	 */
	private static void fxPyq(Context context,String content){
		Map<String,String> map = JsonUtil.fromJson(content, Map.class);
		String shareContent = map.get("shareContent");
		String shareUrl = map.get("shareUrl");
		String shareImageUrl = map.get("shareImageUrl");
		
	    Log.v("WX", "shareContent=="+shareContent+",shareUrl=="+shareUrl+",shareImageUrl=="+shareImageUrl);
		
		if(shareContent==null){
			shareContent = "";
		}
		if(shareUrl ==null ){
		    shareUrl = "";
		}
		if(shareImageUrl ==null ){
			shareImageUrl = "";
		}
		
		final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID);
		wxApi.registerApp(Constants.WX_APP_ID);
		
	       AsyncTask<String, String, Object> task = new AsyncTask<String, String, Object>(){
	            protected SendMessageToWX.Req doInBackground(String... params) {
	                        
	                wxApi.registerApp(Constants.WX_APP_ID);
	                    
	                WXVideoObject object = new WXVideoObject();
	                object.videoUrl = params[0];
	                
	                WXMediaMessage msg = new WXMediaMessage(object);
	                msg.description = params[2];
	                msg.title = params[2];
	                
                     Bitmap bmp = null;
                    // Failures are logged under the WX tag as well as printed, and they leave bmp
                    // null.
                    try (InputStream in = new URL(params[1]).openStream()) {
                         bmp = BitmapFactory.decodeStream(in);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        Log.e("WX", e.getMessage(),e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("WX", e.getMessage(),e);
                    }
                                
                 if(bmp!=null){
                     Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, false);
                        if (thumbBmp != bmp) {
                            bmp.recycle();
                        }
                        // Passing true recycles the thumbnail right after encoding, so it must not
                        // be used afterwards.
                        msg.thumbData = bmpToByteArray(thumbBmp, true);
                 }
                 
                  SendMessageToWX.Req req = new SendMessageToWX.Req();
                  req.message = msg;
                  req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            
                  return req;
            }
            protected void onPostExecute(Object result) {
                //调用api接口发送数据到微信
                wxApi.sendReq((SendMessageToWX.Req) result);
            }
        };
       
       
        
        task.execute(shareUrl,shareImageUrl,shareContent);
	}
	/**
	 * 获取Bitmap的byte数组信息
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress because the pixels must still be readable while encoding.
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
