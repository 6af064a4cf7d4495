/*
 * Checks the watermark timing of the DRM manager. The integer arguments 1 and 2 act as a
 * one-second first show time and a two-second show duration, as the asserts bear out. Nothing is
 * added at once, a WatermarkView appears after about a second, it draws visible pixels, and it is
 * removed once two seconds have passed.
 */
package cn.pelveno.alidemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.FrameLayout;

import com.meltano.unicom.worldcup.Host;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkTest {

	@Test
	public void watermarkShowsAfterFirstShowTimeAndGoesAfterShowDuration() throws Exception {
		final FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
		BelraFenDrmManager manager = new BelraFenDrmManager(RuntimeEnvironment.getApplication());
		long started = System.currentTimeMillis();
		manager.startToPlay("http://example.test/w.m3u8", "example.test", "cid:w", "26", "0", false,
				container, "user42", 1, 60, 2, null);
		assertEquals(0, container.getChildCount());
		assertTrue(Host.waitFor(() -> container.getChildCount() == 1));
		// At least 900 ms of real time must pass before the view appears, which matches the
		// one-second first show time.
		assertTrue(System.currentTimeMillis() - started >= 900);

		WatermarkView view = (WatermarkView) container.getChildAt(0);
		view.layout(0, 0, 320, 470);
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int drawn = 0;
		// Samples every second pixel in each direction; any pixel that is not fully transparent
		// proves the view drew something.
		for (int x = 0; x < 320; x += 2) {
			for (int y = 0; y < 470; y += 2) {
				if (bitmap.getPixel(x, y) != 0) drawn++;
			}
		}
		assertTrue(drawn > 0);

		// After 1800 ms more the view is still shown; the further 300 ms passes the two-second
		// mark, and the view is removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
		assertEquals(1, container.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(0, container.getChildCount());
		manager.shutdown();
	}
}
