/*
 * Plays videos in VideoActivity against Robolectric's simulated MediaPlayer and checks the
 * controls, gestures, resume positions and error messages. serve registers a stream length per
 * URL, play combines that with starting the activity, and advance moves the main looper's clock.
 * Each time check depends on the 500 ms preparation delay and on the hide delays of the controls,
 * so the numbers passed to advance are chosen around them. The tests read player positions in
 * seconds through the BVideoView in the layout.
 */
package com.meltano.unicom.worldcup.ui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.meltano.unicom.worldcup.Host;
import com.meltano.unicom.worldcup.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	/** Tells the simulated media player a stream's length, as the host would serve it. */
	private static ShadowMediaPlayer.MediaInfo serve(String url, int seconds) {
		// The duration is given in milliseconds and the preparation delay is 500 ms; for example,
		// 600 seconds gives 600000 ms.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(seconds * 1000, 500);
		// Keyed by URL, so any MediaPlayer given this data source takes this length and the
		// scheduled events set on the returned info.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
		return info;
	}

	private static ActivityController<VideoActivity> start(String content) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
		intent.putExtra("content", content);
		return Robolectric.buildActivity(VideoActivity.class, intent).setup();
	}

	private static ActivityController<VideoActivity> play(String url, String videoid, int seconds) {
		serve(url, seconds);
		return start("{\"url\":\"" + url + "\",\"videoid\":\"" + videoid + "\",\"videotitle\":\"Final\"}");
	}

	/**
	 * Advances in 100 ms steps so that callbacks posted in between run at their own times; any
	 * remainder is dropped, so 250 gives 200 ms and values under 100 do nothing.
	 */
	private static void advance(int millis) {
		for (int i = 0; i < millis / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static String text(VideoActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static BVideoView video(VideoActivity activity) {
		return (BVideoView) activity.findViewById(R.id.video_view);
	}

	@Test
	public void plainUrlPlaysWithTitleTimesSeekBarAndControls() {
		VideoActivity activity = play("http://example.test/final.mp4", "plain", 600).get();
		// 600 ms covers the 500 ms preparation delay, so playback has begun.
		advance(600);
		assertEquals("Final", text(activity, R.id.titleView));
		assertTrue(video(activity).isPlaying());
		// Both pre and next are expected to be disabled for this content.
		assertFalse(activity.findViewById(R.id.pre_btn).isEnabled());
		assertFalse(activity.findViewById(R.id.next_btn).isEnabled());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.videLayer).getVisibility());
		// The controls hide between 600 ms and 3600 ms after start.
		advance(3000);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.videLayer).getVisibility());
		// About 65.6 s have now passed and about 65.1 s have played, so progress is checked to lie
		// in 65 to 69 and the time reads 01:05 to 01:09; for example, 65 gives "01:05". The bar's
		// maximum is the length in seconds, 600, shown as "10:00".
		advance(62000);
		assertEquals("10:00", text(activity, R.id.time_total));
		SeekBar bar = (SeekBar) activity.findViewById(R.id.media_progress);
		assertEquals(600, bar.getMax());
		int second = bar.getProgress();
		assertTrue(second >= 65 && second < 70);
		assertEquals(String.format("01:%02d", second - 60), text(activity, R.id.time_current));
	}

	@Test
	public void loadingBarShowsWhileBuffering() {
		String url = "http://example.test/buffer.mp4";
		// The underrun begins 10000 ms into the stream and lasts 1000 ms.
		serve(url, 600).scheduleBufferUnderrunAtOffset(10000, 1000);
		VideoActivity activity = start("{\"url\":\"" + url + "\"}").get();
		View bar = activity.findViewById(R.id.loadingbar);
		// Polls for at most 120 steps of 100 ms, that is 12 s, until the loading bar appears.
		for (int i = 0; i < 120 && bar.getVisibility() != View.VISIBLE; i++) {
			advance(100);
		}
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("正在加载...", text(activity, R.id.loadingText));
		// 1500 ms covers the 1000 ms underrun, after which the bar is gone again.
		advance(1500);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void playButtonPausesAndResumesAndChangesImage() throws Exception {
		final VideoActivity activity = play("http://example.test/button.mp4", "button", 600).get();
		advance(600);
		ImageButton button = (ImageButton) activity.findViewById(R.id.play_btn);
		button.performClick();
		// The pause is awaited through Host.waitFor rather than checked at once; the extra 100 ms
		// then lets the image change.
		assertTrue(Host.waitFor(() -> !video(activity).isPlaying()));
		advance(100);
		assertEquals(R.drawable.play_btn_style, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertTrue(Host.waitFor(() -> video(activity).isPlaying()));
		advance(100);
		assertEquals(R.drawable.pause_btn_style, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void draggingSeekBarSeeksAndTheBarFollowsOnAfterwards() throws Exception {
		final VideoActivity activity = play("http://example.test/seek.mp4", "seek", 600).get();
		advance(600);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.media_progress);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// Start and stop tracking wrap the change so the listener treats it as a user drag to
		// second 300.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(300);
		listener.onStopTrackingTouch(bar);
		assertTrue(Host.waitFor(() -> video(activity).getCurrentPosition() >= 300));
		advance(5000);
		// After 5 more seconds of playback the bar has moved on from the dragged position, and the
		// time shows a value from 300 to 309 seconds.
		assertTrue(bar.getProgress() >= 303);
		assertTrue(text(activity, R.id.time_current).startsWith("05:0"));
	}

	@Test
	public void touchTogglesControlsThatHideAfterTheFingerLifts() {
		VideoActivity activity = play("http://example.test/touch.mp4", "touch", 600).get();
		// 4000 ms is past the time at which the controls hide.
		advance(4000);
		View layer = activity.findViewById(R.id.videLayer);
		assertEquals(View.INVISIBLE, layer.getVisibility());
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		advance(100);
		assertEquals(View.VISIBLE, layer.getVisibility());
		// After the finger lifts the layer stays for 2500 ms and is gone by 3500 ms.
		activity.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		advance(2500);
		assertEquals(View.VISIBLE, layer.getVisibility());
		advance(1000);
		assertEquals(View.INVISIBLE, layer.getVisibility());
	}

	@Test
	public void nextStartOfTheSameVideoResumesWhereItStopped() throws Exception {
		ActivityController<VideoActivity> first = play("http://example.test/resume.mp4", "resume", 600);
		// About 30 s play before the activity is destroyed; a new activity with the same videoid
		// is expected to start at 30 s or later.
		advance(30600);
		first.pause().stop().destroy();
		advance(200);
		final VideoActivity second = play("http://example.test/resume.mp4", "resume", 600).get();
		advance(600);
		assertTrue(video(second).getCurrentPosition() >= 30);
	}

	@Test
	public void videoPlayedToItsEndStartsAgainFromZero() {
		// Six seconds run the five-second video past its end, so the next start of it is expected
		// at zero.
		ActivityController<VideoActivity> first = play("http://example.test/short.mp4", "short", 5);
		advance(6000);
		first.pause().stop().destroy();
		advance(200);
		VideoActivity second = play("http://example.test/short.mp4", "short", 5).get();
		advance(600);
		assertEquals(0, video(second).getCurrentPosition());
	}

	@Test
	public void leavingAndComingBackCarriesOn() throws Exception {
		ActivityController<VideoActivity> controller = play("http://example.test/back.mp4", "back", 600);
		final VideoActivity activity = controller.get();
		advance(20600);
		// Stopping without destroying keeps the same activity, which is expected to play on from
		// at least 20 s once resumed.
		controller.pause().stop();
		advance(200);
		controller.restart().start().resume();
		assertTrue(Host.waitFor(() -> video(activity).isPlaying()));
		assertTrue(video(activity).getCurrentPosition() >= 20);
	}

	@Test
	public void playerErrorShowsItsTextExceptMinus38() {
		// The error comes 1000 ms into the stream and its code shows in the toast; the same error
		// with code -38 is expected to show none.
		serve("http://example.test/broken.mp4", 600).scheduleErrorAtOffset(1000, -1004, 0);
		start("{\"url\":\"http://example.test/broken.mp4\"}");
		advance(2000);
		assertEquals("网络错误( -1004 )", ShadowToast.getTextOfLatestToast());

		// Reset so the second case's check for no toast is not met by the first case's toast.
		ShadowToast.reset();
		serve("http://example.test/quiet.mp4", 600).scheduleErrorAtOffset(1000, -38, 0);
		start("{\"url\":\"http://example.test/quiet.mp4\"}");
		advance(2000);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sends a down, four moves at quarter steps 20 ms apart, then an up at 100 ms; for example,
	 * 300,400 to 300,100 moves through y = 325, 250, 175 and 100.
	 */
	private static void slide(VideoActivity activity, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 4; i++) {
			activity.onTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
		}
		activity.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Test
	public void verticalSlidesChangeVolumeOnTheRightAndBrightnessOnTheLeft() {
		VideoActivity activity = play("http://example.test/slide.mp4", "slide", 600).get();
		advance(600);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The volume starts at zero, so any rise shows that the slide changed it.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		View overlay = activity.findViewById(R.id.operation_volume_brightness);
		// An upward slide at x = 300 is expected to raise the volume and widen the percent bar; at
		// x = 20 it raises the window brightness.
		slide(activity, 300, 400, 300, 100);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
		assertTrue(activity.findViewById(R.id.operation_percent).getLayoutParams().width > 0);
		// The overlay is expected to be gone 600 ms after the slide.
		advance(600);
		assertEquals(View.GONE, overlay.getVisibility());

		slide(activity, 20, 400, 20, 100);
		assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.5f);
	}

	@Test
	public void horizontalSlidePreviewsAndLiftingSeeks() throws Exception {
		final VideoActivity activity = play("http://example.test/scrub.mp4", "scrub", 600).get();
		advance(600);
		// A sideways slide from x = 20 to 300 is expected to seek to second 200 or later once the
		// finger lifts.
		slide(activity, 20, 200, 300, 200);
		assertTrue(Host.waitFor(() -> video(activity).getCurrentPosition() >= 200));
	}

	@Test
	public void wrongInputShowsItsMessageAndPlaysNothing() {
		// Empty content and content with no url each give their own toast and leave the player
		// stopped.
		VideoActivity empty = start("").get();
		assertEquals("播放参数无效", ShadowToast.getTextOfLatestToast());
		assertFalse(video(empty).isPlaying());
		VideoActivity noUrl = start("{\"videoid\":\"x\"}").get();
		advance(1000);
		assertEquals("播放地址无效", ShadowToast.getTextOfLatestToast());
		assertFalse(video(noUrl).isPlaying());
	}

	@Test
	public void drmStreamEndsInTheTokenRefusal() throws Exception {
		// The hls address with a userid is expected to end in the token-failure toast, with
		// nothing playing.
		VideoActivity activity = start("{\"url\":\"hls://example.test/drm.m3u8\",\"videoid\":\"drm\",\"userid\":\"u1\"}").get();
		assertTrue(Host.waitFor(() -> "获取Token失败...".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(video(activity).isPlaying());
	}
}
