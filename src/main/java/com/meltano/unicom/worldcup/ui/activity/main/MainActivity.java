/*
 * Runs the portal screen. It loads the portal page into a web view that can go full screen for
 * video and lets the page's script call play and share as the object "android". It shows a toast
 * when connectivity is lost and checks once per creation for a different app version on a
 * background thread. The connectivity receiver registered in onCreate is unregistered in
 * onDestroy. The back key first leaves full screen, then steps back through the page history, and
 * only then closes the screen.
 */
package com.meltano.unicom.worldcup.ui.activity.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.meltano.unicom.worldcup.R;
import com.meltano.unicom.worldcup.properties.Constant;
import com.meltano.unicom.worldcup.service.UpdataService;
import com.meltano.unicom.worldcup.ui.activity.BaseActivity;
import com.meltano.unicom.worldcup.ui.activity.NetStatusReceiver;
import com.meltano.unicom.worldcup.ui.activity.video.VideoActivity;
import com.meltano.unicom.worldcup.ui.utils.JsonUtil;
import com.meltano.unicom.worldcup.ui.views.Html5VideoWebView;
import com.meltano.unicom.worldcup.wxapi.WXApiUtils;

import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;

/**
 * 门户主界面：网页、全屏视频、网络提示与版本更新
 */
public class MainActivity extends BaseActivity implements NetStatusReceiver.INetStatusListener {
	private Html5VideoWebView webview;
	private NetStatusReceiver netStatusReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		webview = (Html5VideoWebView) findViewById(R.id.webview);
		webview.initFullView(webview, (FrameLayout) findViewById(R.id.framelayout));
		// Methods marked @JavascriptInterface on this activity become callable from the page as
		// android.play and android.wechatShare.
		webview.addJavascriptInterface(this, "android");
		webview.loadUrl(Constant.portalStr);

		netStatusReceiver = new NetStatusReceiver();
		netStatusReceiver.setNetStateListener(this);
		// Connectivity broadcasts reach getNetState through the listener set just above, from now
		// until onDestroy unregisters the receiver.
		registerReceiver(netStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		checkUpdate();
	}

	/**
	 * 网页调用：播放视频
	 */
	@JavascriptInterface
	public void play(String content) {
		Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra("content", content);
		startActivity(intent);
	}

	/**
	 * 网页调用：微信分享
	 */
	@JavascriptInterface
	public void wechatShare(int flag, String content) {
		WXApiUtils.wechatShare(this, flag, content);
	}

	/**
	 * 读取版本文件，版本不同时启动下载服务
	 */
	private void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = new java.net.URL(Constant.httpStr).openStream();
					// The \A delimiter makes next() return the whole stream as one token; an empty
					// body throws, and the catch below absorbs it like any network or parse error.
					String json = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
					is.close();
					Map<String, String> map = JsonUtil.fromJson(json, Map.class);
					String version = map.get(Constant.VERSION_NUM);
					String installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					// Any difference starts the download, older or newer, so a server "1.2"
					// against an installed "1.3" still starts the service; a reply without the
					// version key starts nothing.
					if (version != null && !version.equals(installed)) {
						Intent intent = new Intent(MainActivity.this, UpdataService.class);
						intent.putExtra("versionUrl", map.get("versionUrl"));
						startService(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void getNetState(int netStatus) {
		if (netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
			Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// When exitFullScreen reports true, the key press is used up there and the page history is
		// not touched.
		if (webview.exitFullScreen()) {
			return;
		}
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate; the web view is destroyed before the
		// superclass call.
		unregisterReceiver(netStatusReceiver);
		webview.destroy();
		super.onDestroy();
	}
}
