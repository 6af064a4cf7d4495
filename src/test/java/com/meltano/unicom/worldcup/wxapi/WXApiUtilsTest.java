/*
 * Calls WXApiUtils.wechatShare and reads the broadcast it sends, checking the thumbnail made from
 * a served image, the empty strings used for missing keys, and that WXEntryActivity can be opened
 * from outside. The shared helper notes how many broadcasts were sent before the call and returns
 * the first new one. The thumbnail helper serves a red PNG from a local server, then decodes the
 * bytes that were sent.
 */
package com.meltano.unicom.worldcup.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.meltano.unicom.worldcup.Host;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WXApiUtilsTest {

	private static Intent shared(int flag, String content) throws Exception {
		final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Earlier broadcasts stay in the application's list, so only those sent after this count
		// are taken.
		final int before = sent.size();
		WXApiUtils.wechatShare(RuntimeEnvironment.getApplication(), flag, content);
		assertTrue(Host.waitFor(() -> sent.size() > before));
		return sent.get(before);
	}

	/** Shares with a served red image of the given size, and decodes the thumbnail that was sent. */
	private static Bitmap thumbnail(int flag, int width, int height) throws Exception {
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		HttpServer server = Host.serve(exchange -> Host.reply(exchange, 200, body));
		try {
			// The image is fetched from the local server's own port; the server is stopped in the
			// finally block even when an assertion fails.
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/thumb.png";
			Intent intent = shared(flag, "{\"shareContent\":\"c\",\"shareUrl\":\"u\",\"shareImageUrl\":\"" + url + "\"}");
			byte[] thumb = intent.getByteArrayExtra("thumbData");
			Bitmap decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
			// Every thumbnail is expected at 150 by 150 pixels; for example, a 300 by 200 source
			// still gives 150 by 150.
			assertEquals(150, decoded.getWidth());
			assertEquals(150, decoded.getHeight());
			return decoded;
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void servedImageBecomesA150PixelPngThumbnail() throws Exception {
		// Pixel 75,75 is the centre of the 150-pixel thumbnail and must keep the source's red.
		assertEquals(Color.RED, thumbnail(0, 300, 200).getPixel(75, 75));
	}

	@Test
	public void anImageAlready150PixelsIsSentToAChatAndToMoments() throws Exception {
		assertEquals(Color.RED, thumbnail(0, 150, 150).getPixel(75, 75));
		assertEquals(Color.RED, thumbnail(1, 150, 150).getPixel(75, 75));
	}

	@Test
	public void missingKeysBecomeEmptyStrings() throws Exception {
		// With "{}" every text extra is expected to be an empty string.
		Intent intent = shared(1, "{}");
		assertEquals("", intent.getStringExtra("title"));
		assertEquals("", intent.getStringExtra("description"));
		assertEquals("", intent.getStringExtra("videoUrl"));
	}

	@Test
	public void wxEntryActivityOpensWhenWeChatCallsIt() {
		Intent call = new Intent().setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName());
		// The activity must be exported for another app to start it.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(call, 0).activityInfo.exported);
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, call).setup().get();
		// Null requests and responses are expected to leave the activity open.
		activity.onReq(null);
		activity.onResp(null);
		assertFalse(activity.isFinishing());
	}
}
