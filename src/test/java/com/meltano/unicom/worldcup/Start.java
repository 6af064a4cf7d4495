/*
 * Launches one activity as a test. It fills the intent with string extras taken from system
 * properties, registers fake media when a stream URL is given, and clicks views by id name. It
 * then runs the main looper in real time for a number of seconds. Finally it prints the visible
 * view tree, the latest toast and dialog, any started activities and services, and any broadcasts,
 * then saves a picture of the window. The defaults are MainActivity, five seconds, a 600-second
 * stream and no clicks.
 */
package com.meltano.unicom.worldcup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts one activity under Robolectric, Android's host here, and prints what its screen shows:
 * mvn test -Dtest=Start [-Dstart.activity=CLASS] [-Dstart.seconds=N] [-Dstart.extra.KEY=VALUE]
 * [-Dstart.length=SECONDS] [-Dstart.click=ID,...]. The window is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("start.activity", "com.meltano.unicom.worldcup.ui.activity.main.MainActivity");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
		// Every property named start.extra.KEY becomes a String extra named KEY, so
		// -Dstart.extra.content=... gives the activity a content extra.
		for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
			String key = e.getKey().toString();
			if (key.startsWith("start.extra.")) {
				intent.putExtra(key.substring("start.extra.".length()), e.getValue().toString());
			}
		}
		String content = intent.getStringExtra("content");
		// Only a content extra that is JSON with a url field registers media; content that is not
		// a JSON object makes the JSONObject constructor throw, and the run fails.
		String url = content == null ? null : new JSONObject(content).optString("url", null);
		if (url != null) {
			// The stream's length, as the host would serve it.
			int length = Integer.parseInt(System.getProperty("start.length", "600"));
			// MediaInfo takes milliseconds, so the default 600 seconds becomes 600000 ms, with a
			// 500 ms preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
					new ShadowMediaPlayer.MediaInfo(length * 1000, 500));
		}
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
				.setup().visible().get();
		// The empty default splits into one empty string, which the check below skips.
		for (String click : System.getProperty("start.click", "").split(",")) {
			if (!click.isEmpty()) {
				// Idling first lets posted layout and handler work settle before each click.
				shadowOf(Looper.getMainLooper()).idle();
				activity.findViewById(activity.getResources().getIdentifier(click, "id", activity.getPackageName())).performClick();
			}
		}
		int seconds = Integer.parseInt(System.getProperty("start.seconds", "5"));
		// Ten steps per second: each step sleeps 100 ms of real time so background threads make
		// progress, then advances the looper clock by the same amount, so the default five seconds
		// gives 50 steps.
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
		print(root.findViewById(android.R.id.content));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
		}
		// getNextStartedActivity removes each intent as it returns it, so every started intent
		// prints once and the loop ends at null.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println("started activity: " + started + " " + started.getExtras());
		}
		for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null;) {
			System.out.println("started service: " + started + " " + started.getExtras());
		}
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			System.out.println("broadcast: " + sent + " " + sent.getExtras());
		}
		// The decor view has been laid out by now, so its size is the window size; a zero width or
		// height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window: target/start.png");
	}

	private static void print(View view) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Ids whose top byte is 0x7f are app resource ids and have entry names; every other id,
		// including NO_ID, prints as a dash.
		String id = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "-";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(id + " " + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
