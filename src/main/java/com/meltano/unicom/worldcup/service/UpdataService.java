/*
 * Downloads a new APK from the URL in the starting intent's versionUrl extra and offers it for
 * install. onStartCommand posts notification id 0 and starts a background thread that streams the
 * file into Constant.SD_PATH, refreshing that same notification as progress grows. The thread
 * reports success or failure by sending one message to updateHandler, which rewrites the
 * notification, launches the package installer on success, and stops the service in every case.
 * downUrl and the notification fields are shared between the start call, the download thread and
 * the handler.
 */
package com.meltano.unicom.worldcup.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.meltano.unicom.worldcup.R;
import com.meltano.unicom.worldcup.properties.Constant;
import com.meltano.unicom.worldcup.ui.activity.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdataService extends Service {

	// 下载完成
	private static final int DOWNLOAD_COMPLETE = 0;
	// 下载失败
	private static final int DOWNLOAD_FAIL = 1;

	/**
	 * Set from each start intent and read by downloadUpdateFile on the worker thread.
	 */
	private String downUrl="";
	// 更新通知栏
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	// 更新跳转页面
	private Intent updateIntent = null;
	// PendingIntent起到延迟作用
	private PendingIntent updatePendingIntent = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("", "onStartCommand----->>");
		downUrl = intent.getStringExtra("versionUrl");
		
		// 创建通知栏管理器
		updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 创建通知
		updateNotification = new Notification();
		// 设置点击通知后打开的页面
		updateIntent = new Intent(this, MainActivity.class);
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		updateNotification.icon = R.drawable.ico_title;// 通知图标
		updateNotification.tickerText = "开始下载";
		updateNotification.setLatestEventInfo(this, "WO+视频", "0%", updatePendingIntent);
		// Clears any notifications this app is showing, then posts id 0; every later progress,
		// success and failure notice reuses id 0, so each replaces the last.
		updateNotificationManager.cancelAll();
		updateNotificationManager.notify(0, updateNotification);
		// 开始下载新版本
		new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
		// A restart after the process died gets this intent again, with its versionUrl.
		return START_REDELIVER_INTENT;

	}


	// 业务逻辑线程，请求网络获取资源
	class updateRunnable implements Runnable {
		/**
		 * Obtained once when the runnable is built; run sends it at most once, carrying
		 * DOWNLOAD_COMPLETE or, after any exception, DOWNLOAD_FAIL.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				Log.d("","--donw--");
				// downloadUpdateFile throws when the length is not positive, so any normal return
				// is above zero and counts as success.
				if (downloadUpdateFile(Constant.SD_PATH, Constant.PACKAGEAPKNAME) > 0) {
					updateHandler.sendMessage(message);// 这里发消息队列，到handler处理这条信息
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				// 发送消息
				updateHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Created with no looper argument, so it is tied to the looper of the thread that builds the
	 * service instance, and handleMessage runs there rather than on the download thread.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:

				// Same path the file was written to: SD_PATH ends in a slash, so appending the
				// name matches new File(SD_PATH, PACKAGEAPKNAME).
				Uri uri = Uri.fromFile(new File(Constant.SD_PATH + Constant.PACKAGEAPKNAME));
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				// Tapping the finished notification now opens the installer for the downloaded
				// file instead of MainActivity.
				updatePendingIntent = PendingIntent.getActivity(UpdataService.this, 0, installIntent, 0);
				updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
				updateNotification.setLatestEventInfo(UpdataService.this, "WO+视频", "下载完成,点击安装。",
						updatePendingIntent);
				updateNotification.tickerText ="下载完成";
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;   
				
				updateNotificationManager.cancel(0);
				updateNotificationManager.notify(0, updateNotification);
				
				// Starts the installer right away as well, besides the install action on the
				// notification.
				openAPK(UpdataService.this, uri);
				stopSelf();
				break;
			case DOWNLOAD_FAIL:
				// 下载失败
				updateNotification.setLatestEventInfo(UpdataService.this, "WO+视频", "下载失败。", updatePendingIntent);
				updateNotification.tickerText ="下载失败";
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;   
				updateNotificationManager.cancel(0);
				updateNotificationManager.notify(0, updateNotification);
				stopSelf();
				break;
			default:
				stopSelf();
				break;
			}
		}
	};
	
	
	/**
	 * Streams the HTTP GET response for downUrl into downDir/file in 1 KB chunks and returns the
	 * server's content length. On any error it deletes the partial file and throws a new
	 * Exception; the stream is closed and the client's connections are released in finally either
	 * way.
	 */
	public long downloadUpdateFile(String downDir, String file) throws Exception {
		int down_step = 10;// 提示step
		long totalSize;// 文件总大小
		int downloadCount = 0;// 已提示的下载进度百分比
		long updateCount = 0;// 已经下载的文件大小

		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(downUrl);
		FileOutputStream fileOutputStream = null;
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			totalSize = entity.getContentLength();
			Log.d("", "urlStr="+downUrl);
			Log.d("", "total length="+entity.getContentLength());
			// An unknown length (-1) or an empty body is rejected; this also keeps totalSize
			// nonzero for the percentage division below.
			if (entity.getContentLength() <= 0) {
				throw new Exception("fail!");
			}
			// 下载到本地
			if (is != null) {
				File fileDir = new File(downDir);
				if (!fileDir.exists()) {
					// Creates SD_PATH and any missing parent folders; an existing file at the
					// target is overwritten by the new stream.
					fileDir.mkdirs();
				}

				File updateFile = new File(downDir, file);
				fileOutputStream = new FileOutputStream(updateFile);
				byte[] buf = new byte[1024];
				
				int readsize = -1;
				while ((readsize = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, readsize);
					// updateCount is a long, so updateCount * 100 stays exact for files past about
					// 21 MB, where an int product would overflow.
					updateCount += readsize;
					// 每增加一个step的进度才更新一次通知栏
					if (downloadCount == 0 || ((int) (updateCount * 100 / totalSize) - down_step > downloadCount)) {
						downloadCount += down_step;
						// 改变通知栏
						updateNotification.setLatestEventInfo(UpdataService.this, "正在下载", (int) (updateCount * 100 / totalSize) + "%",
								updatePendingIntent);
					
						updateNotificationManager.notify(0, updateNotification);
					}
				}
			}
			fileOutputStream.flush();

			if (fileOutputStream != null) {
				fileOutputStream.close();
			}

			return totalSize;
		} catch (Exception e) {
			Log.e("AttachControlUtil.updownFileByHTTP", e.getMessage());
			// 下载失败时删除不完整的文件
			File f = new File(downDir + file);
			f.delete();
			throw new Exception("fail!");
		} finally {
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			// Releases the client's connections whether the download succeeded or failed.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 打开APK程序代码
	 * 
	 * @param context
	 * @param filePath
	 *            文件路径
	 */
	public static void openAPK(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 如果用Activity的context来startActivity，就不需要这句了
		intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void openAPK(Context context, Uri data) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 如果用Activity的context来startActivity，就不需要这句了
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
