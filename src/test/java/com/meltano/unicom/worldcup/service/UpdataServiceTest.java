/*
 * Tests the update download service against a loopback server. The server answers /new.apk with
 * 50000 bytes of 7 and any other path with an empty 404. Each test starts the service with a
 * versionUrl extra and expects the start notification. It then watches notification 0 for
 * progress, completion or failure. A finished file must match byte for byte, and an installer view
 * intent must be started.
 */
package com.meltano.unicom.worldcup.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meltano.unicom.worldcup.Host;
import com.meltano.unicom.worldcup.properties.Constant;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdataServiceTest {
	private final byte[] apk = new byte[50000];
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		Arrays.fill(apk, (byte) 7);
		server = Host.serve(exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/new.apk");
			Host.reply(exchange, found ? 200 : 404, found ? apk : new byte[0]);
		});
		// The target file is deleted first, so a file left by an earlier test cannot pass the byte
		// check.
		new File(Constant.SD_PATH, Constant.PACKAGEAPKNAME).delete();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void download(String path) {
		Intent intent = new Intent().putExtra("versionUrl", "http://127.0.0.1:" + server.getAddress().getPort() + path);
		UpdataService service = Robolectric.buildService(UpdataService.class, intent).create().get();
		// A restart after the process dies hands the same intent back, never a null one.
		assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(intent, 0, 1));
		// The download uses notification id 0 from the start, and the later checks read the same
		// id.
		assertEquals("开始下载", shadowOf(manager()).getNotification(0).tickerText.toString());
	}

	private static NotificationManager manager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static String text(Notification notification) {
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void downloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		download("/new.apk");
		final File file = new File(Constant.SD_PATH, Constant.PACKAGEAPKNAME);
		// Completion is detected through the notification text, and only then is the file
		// compared.
		assertTrue(Host.waitFor(() -> text(shadowOf(manager()).getNotification(0)).equals("下载完成,点击安装。")));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// The installer intent is a VIEW of the file URI with the package-archive MIME type.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void progressShowsAsAPercent() throws Exception {
		download("/new.apk");
		File file = new File(Constant.SD_PATH, Constant.PACKAGEAPKNAME);
		// Polls up to 200 times, 20 ms apart, until the whole file has been written.
		for (int i = 0; i < 200 && file.length() < apk.length; i++) {
			Thread.sleep(20);
		}
		// The extra 100 ms gives the last progress update time to reach the notification.
		Thread.sleep(100);
		Notification progress = shadowOf(manager()).getNotification(0);
		assertEquals("正在下载", String.valueOf(progress.extras.getCharSequence(Notification.EXTRA_TITLE)));
		// The progress text is whole digits followed by a percent sign, for example 100%.
		assertTrue(text(progress), text(progress).matches("\\d+%"));
	}

	@Test
	public void aUrlThatFailsNotifiesTheFailure() throws Exception {
		download("/missing.apk");
		// The 404 ends with the failure text on the same notification.
		assertTrue(Host.waitFor(() -> text(shadowOf(manager()).getNotification(0)).equals("下载失败。")));
	}
}
