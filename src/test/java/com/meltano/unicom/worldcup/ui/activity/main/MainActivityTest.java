/*
 * Drives MainActivity under Robolectric and checks what a user or its embedded web page can
 * trigger: the portal load and the full-screen video view, the page's play and WeChat-share calls,
 * network-change notices, and the update check at start-up. Most tests build the activity through
 * start() and reach the page's calls through page(). The update tests run a local HTTP server and
 * send the JVM's HTTP traffic to it as a proxy. That server and the proxy properties are state
 * shared with tearDown, which must undo them after each test.
 */
package com.meltano.unicom.worldcup.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebChromeClient;

import com.meltano.unicom.worldcup.Host;
import com.meltano.unicom.worldcup.R;
import com.meltano.unicom.worldcup.properties.Constant;
import com.meltano.unicom.worldcup.service.UpdataService;
import com.meltano.unicom.worldcup.ui.activity.NetStatusReceiver;
import com.meltano.unicom.worldcup.ui.activity.video.VideoActivity;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Set only by updateWith; null in every other test, so tearDown skips stopping it.
	 */
	private HttpServer server;

	@After
	public void tearDown() {
		// The proxy properties are JVM-wide, so they are cleared here; otherwise later tests would
		// send their HTTP through a server that has already stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) server.stop(0);
	}

	/**
	 * setup() takes the activity through create, start and resume.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The JavaScript interface that the page calls the app through. */
	private static MainActivity page(MainActivity activity) {
		// The object registered as the page's "android" interface is cast to MainActivity, so the
		// tests call the page methods on the activity itself.
		return (MainActivity) shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview))
				.getJavascriptInterface("android");
	}

	@Test
	public void portalLoadsAndVideoFullScreenComesAndGoesWithBack() {
		MainActivity activity = start();
		View webview = activity.findViewById(R.id.webview);
		View full = activity.findViewById(R.id.framelayout);
		assertEquals(Constant.portalStr, shadowOf((android.webkit.WebView) webview).getLastLoadedUrl());
		assertEquals(View.GONE, full.getVisibility());

		final AtomicBoolean hidden = new AtomicBoolean();
		WebChromeClient chrome = shadowOf((android.webkit.WebView) webview).getWebChromeClient();
		// The callback only records that the activity asked for the custom view to be hidden,
		// which the first Back press must do.
		chrome.onShowCustomView(new View(activity), new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() {
				hidden.set(true);
			}
		});
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals(View.GONE, webview.getVisibility());

		// The first Back press leaves full screen and keeps the activity open; only the second,
		// with no custom view shown, finishes it.
		activity.onBackPressed();
		assertTrue(hidden.get());
		assertEquals(View.GONE, full.getVisibility());
		assertEquals(View.VISIBLE, webview.getVisibility());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pagePlayStartsVideoActivityWithContent() {
		MainActivity activity = start();
		MainActivity page = page(activity);
		page.play("{\"url\":\"http://example.test/a.mp4\"}");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("{\"url\":\"http://example.test/a.mp4\"}", started.getStringExtra("content"));
	}

	@Test
	public void pageShareReachesWeChat() throws Exception {
		MainActivity activity = start();
		MainActivity page = page(activity);
		page.wechatShare(1, "{\"shareContent\":\"goal\",\"shareUrl\":\"http://example.test/v\"}");
		// The broadcast is checked through Host.waitFor rather than at once, so it may arrive
		// after wechatShare returns.
		assertTrue(Host.waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty()));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("http://example.test/v", sent.getStringExtra("videoUrl"));
	}

	/**
	 * Names the host's networks as a device does, with Wi-Fi or mobile data on the access point
	 * apn connected, or none.
	 */
	private void broadcastNetworks(MainActivity activity, boolean wifi, String apn) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			boolean isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
			// The type name is set by reflection so that the receiver sees WIFI or MOBILE, as on a
			// device.
			ReflectionHelpers.setField(info, "mTypeName", isWifi ? "WIFI" : "MOBILE");
			// Wi-Fi counts as connected only when wifi is true; mobile counts as connected
			// whenever an apn is given.
			shadowOf(info).setConnectionStatus(isWifi ? wifi : apn != null);
			shadowOf(info).setExtraInfo(isWifi ? null : apn);
		}
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper runs the receiver before the caller makes its assertions.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void offlineBroadcastShowsNoticeAndWifiOrTheCarriersApnDoNot() {
		MainActivity activity = start();
		// Three cases in turn: Wi-Fi up with no APN gives no toast; mobile on "wonet" sets
		// netStatus to NETSTATUS_WONET and gives no toast; nothing connected shows the nonet
		// string.
		broadcastNetworks(activity, true, null);
		assertNull(ShadowToast.getTextOfLatestToast());
		broadcastNetworks(activity, false, "wonet");
		assertEquals(NetStatusReceiver.NETSTATUS_WONET, NetStatusReceiver.netStatus);
		assertNull(ShadowToast.getTextOfLatestToast());
		broadcastNetworks(activity, false, null);
		assertEquals(activity.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
	}

	/** Serves the version file as the portal's host would, through the JVM's proxy settings. */
	private Intent updateWith(String version) throws Exception {
		final AtomicBoolean served = new AtomicBoolean();
		final byte[] body = ("{\"VERSION_NUM\":\"" + version + "\",\"versionUrl\":\"http://example.test/new.apk\"}")
				.getBytes(StandardCharsets.UTF_8);
		server = Host.serve(exchange -> {
			// The request reaches this server as a proxy request, so its URI is the absolute
			// address; served becomes true only if that equals Constant.httpStr.
			served.set(exchange.getRequestURI().toString().equals(Constant.httpStr));
			Host.reply(exchange, 200, body);
		});
		// The proxy must be set before the activity is built, because the check runs during setup.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Host.waitFor(served::get));
		// This wait's result is not asserted, so when no service starts the wait ends unmet and
		// getNextStartedService returns null; sameVersionStartsNoUpdate depends on this.
		Host.waitFor(() -> shadowOf(controller.get()).peekNextStartedService() != null);
		return shadowOf(controller.get()).getNextStartedService();
	}

	@Test
	public void newerVersionStartsUpdateServiceWithItsUrl() throws Exception {
		Intent update = updateWith("2.0");
		assertEquals(UpdataService.class.getName(), update.getComponent().getClassName());
		assertEquals("http://example.test/new.apk", update.getStringExtra("versionUrl"));
	}

	@Test
	public void sameVersionStartsNoUpdate() throws Exception {
		// With "1.0" served, no service start is recorded, so updateWith returns null.
		assertNull(updateWith("1.0"));
	}
}
