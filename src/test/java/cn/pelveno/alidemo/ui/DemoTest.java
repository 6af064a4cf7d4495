/*
 * Exercises the demo's player screen and its playlist proxy service under Robolectric. The screen
 * test expects playback to end at the token-failure toast without a video URI being set. The
 * makeUrl helper talks to the proxy service through a pair of Messengers. The proxy test checks
 * the URL shape by stream type, that the URL stays the same across a start command, and that the
 * result is empty after destroy.
 */
package cn.pelveno.alidemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.VideoView;

import cn.pelveno.alidemo.R;
import cn.pelveno.alidemo.TestService;

import com.meltano.unicom.worldcup.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

	@Test
	public void mainActivityOpensItsPlayerAndEndsInTheTokenRefusal() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		VideoView video = (VideoView) activity.findViewById(R.id.videoview);
		assertTrue(Host.waitFor(() -> "获取Token失败...".equals(ShadowToast.getTextOfLatestToast())));
		// No video URI means playback never started after the token was refused.
		assertNull(shadowOf(video).getVideoURIString());
		assertTrue(activity.findViewById(R.id.fl_main_waterMarkContainer) != null);
	}

	/** Sends MSG_MAKE_URL to the bound service and returns the url of its reply. */
	private static String makeUrl(PlaylistProxyService service, String file, boolean singleFile) {
		// A one-element array lets the anonymous reply handler pass the url back to this method.
		final String[] url = new String[1];
		Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message reply) {
				assertEquals(PlaylistProxyService.MSG_MAKE_URL, reply.what);
				url[0] = reply.getData().getString("url");
			}
		});
		Message msg = Message.obtain(null, PlaylistProxyService.MSG_MAKE_URL);
		Bundle data = new Bundle();
		data.putString("FileToPlay", file);
		data.putBoolean("isSingleFile", singleFile);
		msg.setData(data);
		msg.replyTo = client;
		try {
			new Messenger(service.onBind(new Intent())).send(msg);
		} catch (android.os.RemoteException e) {
			throw new AssertionError(e);
		}
		// The reply handler runs on the main looper, so this idle must happen before url[0] is
		// read; without it the method would return null.
		shadowOf(Looper.getMainLooper()).idle();
		return url[0];
	}

	@Test
	public void playlistProxyServiceRepliesWithTheProxyUrlByType() {
		ServiceController<PlaylistProxyService> controller = Robolectric.buildService(PlaylistProxyService.class).create();
		PlaylistProxyService service = controller.get();
		String hls = makeUrl(service, "http://example.test/a.m3u8", false);
		String file = makeUrl(service, "http://example.test/a.mp4", true);
		// HLS playlists get an address containing hls and single files one without it, both on the
		// loopback host.
		assertTrue(hls, hls.startsWith("http://127.0.0.1/") && hls.contains("hls"));
		assertTrue(file, file.startsWith("http://127.0.0.1/") && !file.contains("hls"));
		// A different source produces a different proxy URL.
		assertTrue(!hls.equals(makeUrl(service, "http://example.test/b.m3u8", false)));

		controller.startCommand(0, 1);
		// Starting the service does not change the URL already issued for the same source.
		assertEquals(hls, makeUrl(service, "http://example.test/a.m3u8", false));
		controller.destroy();
		// After destroy, the service's own makeUrl answers with the empty string.
		assertEquals("", service.makeUrl("http://example.test/a.m3u8", false));
	}

	@Test
	public void testServiceStartsAndRefusesABind() {
		ServiceController<TestService> controller = Robolectric.buildService(TestService.class).create().startCommand(0, 1);
		// TestService can be created and started, but it returns null from onBind, so nothing can
		// bind to it.
		assertNull(controller.get().onBind(new Intent()));
	}
}
