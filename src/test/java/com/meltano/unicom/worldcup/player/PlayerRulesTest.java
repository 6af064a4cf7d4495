/*
 * Checks player rules under Robolectric. First, the CyberMediaPlayer status machine, driven by
 * pause, play, resume, stop and destroy with a fake 600-second stream. Second, the MediaDB
 * position cache, which writes to SharedDB only on flush. Third, the controller's time labels,
 * which gain an hours field past one hour. Time moves only by idling the main looper.
 */
package com.meltano.unicom.worldcup.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meltano.unicom.worldcup.R;
import com.meltano.unicom.worldcup.ui.activity.video.VideoActivity;
import com.meltano.unicom.worldcup.utils.SharedDB;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

	/** The player screen without a stream of its own. */
	private static VideoActivity screen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("content", "");
		// setup runs the full sequence from create to resume, so the layout holding the time views
		// exists before the controller is built.
		return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
	}

	private static void advance(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void cyberMediaPlayerMovesThroughItsStatuses() {
		String url = "http://example.test/status.mp4";
		// 600000 ms of media with a 500 ms preparation delay, so the 600 ms of idling below
		// completes preparation.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 500));
		VideoActivity activity = screen();
		CyberMediaPlayer player = new CyberMediaPlayer(activity, IPlayer.DECODE_SW);
		player.setPlayerController(new PlayerController(activity));

		// Pausing before any play leaves the player idle.
		player.pause();
		assertEquals(PlayerStatus.PLAYER_IDLE, player.playStatus);
		player.play("status", url, 0);
		assertEquals(PlayerStatus.PLAYER_PREPARING, player.playStatus);
		player.pause();
		// A pause during preparation is ignored, and the status stays preparing.
		assertEquals(PlayerStatus.PLAYER_PREPARING, player.playStatus);
		advance(600);
		assertEquals(PlayerStatus.PLAYER_PLAYING, player.playStatus);
		assertTrue(player.isPlaying());

		player.pause();
		assertEquals(PlayerStatus.PLAYER_PAUSED, player.playStatus);
		assertFalse(player.isPlaying());
		player.resume();
		assertEquals(PlayerStatus.PLAYER_PLAYING, player.playStatus);
		// A wake lock is held while playing and released on pause.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		player.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		player.resume();

		player.stop();
		assertEquals(PlayerStatus.PLAYER_STOPING, player.playStatus);
		// A late onPrepared after stop does not leave the stopping state; the stop completes after
		// 100 ms of looper time.
		player.onPrepared();
		assertEquals(PlayerStatus.PLAYER_STOPING, player.playStatus);
		advance(100);
		assertEquals(PlayerStatus.PLAYER_PLAYBACK_COMPLETED, player.playStatus);
		// Resuming after completion starts preparation again rather than playing directly.
		player.resume();
		assertEquals(PlayerStatus.PLAYER_PREPARING, player.playStatus);

		player.destroy();
		assertEquals(PlayerStatus.PLAYER_DESTROYED, player.playStatus);
		// Destroy also finishes the hosting activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mediaDBKeepsPositionsInMemoryUntilFlushed() {
		Context context = RuntimeEnvironment.getApplication();
		MediaDB db = MediaDB.getInstance(context);
		SharedDB shared = SharedDB.getInstance(context);
		// A key that was never saved reads as 0.
		assertEquals(0, db.getPosition("never-played"));
		db.savePosition("kept", 42);
		assertEquals(42, db.getPosition("kept"));
		// savePosition fills only the in-memory store; SharedDB has nothing for the key until
		// flush.
		assertEquals(-1, shared.getValue("kept", -1));
		db.flush();
		assertEquals(42, shared.getValue("kept", -1));
		assertEquals(42, db.getPosition("kept"));
		// putValue with a Class stores the class name.
		shared.putValue("player", CyberMediaPlayer.class);
		assertEquals(CyberMediaPlayer.class.getName(), shared.getValue("player", ""));
	}

	@Test
	public void timesShowAsMinutesAndSecondsOrWithHoursPastAnHour() {
		VideoActivity activity = screen();
		CustomPlayerController controller = new CustomPlayerController(activity);
		// Values are seconds: 125 of 600 shows as 02:05 of 10:00.
		controller.setPosition(125, 600);
		assertEquals("02:05", ((TextView) activity.findViewById(R.id.time_current)).getText().toString());
		assertEquals("10:00", ((TextView) activity.findViewById(R.id.time_total)).getText().toString());
		// From one hour up, a third field appears: 3725 is 1 h 2 min 5 s, and 7200 is two hours.
		controller.setPosition(3725, 7200);
		assertEquals("01:02:05", ((TextView) activity.findViewById(R.id.time_current)).getText().toString());
		assertEquals("02:00:00", ((TextView) activity.findViewById(R.id.time_total)).getText().toString());
	}
}
