/*
 * Clicks each share button on TestActivity and checks the broadcast handed to the WeChat package.
 * The shared helper checks the parts both buttons send alike: app id, video URL, description and
 * no thumbnail. Each test then checks the scene and title, which differ between the two buttons.
 */
package com.meltano.unicom.worldcup.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meltano.unicom.worldcup.Host;
import com.meltano.unicom.worldcup.R;
import com.meltano.unicom.worldcup.ui.utils.Constants;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	/** Clicks a share button and returns what the WeChat app was handed. */
	private static Intent share(int button) throws Exception {
		// A fresh activity for each call, so the first broadcast in the list is this click's.
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		activity.findViewById(button).performClick();
		final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The broadcast is awaited through Host.waitFor, so it may be sent after the click
		// returns.
		assertTrue(Host.waitFor(() -> !sent.isEmpty()));
		Intent intent = sent.get(0);
		assertEquals("com.tencent.mm", intent.getPackage());
		assertEquals(Constants.WX_APP_ID, intent.getStringExtra("appId"));
		assertEquals("http://short.example/ZNF9M5", intent.getStringExtra("videoUrl"));
		assertEquals("2014巴西世界杯10大最靓球衣http://short.example/ZNF9M5", intent.getStringExtra("description"));
		// No thumbnail bytes are expected in either button's share.
		assertNull(intent.getByteArrayExtra("thumbData"));
		return intent;
	}

	@Test
	public void weixinButtonSharesToAChatWithTheFixedTitle() throws Exception {
		Intent intent = share(R.id.btn_weixin);
		// -1 is only the default if the scene extra were absent.
		assertEquals(SendMessageToWX.Req.WXSceneSession, intent.getIntExtra("scene", -1));
		assertEquals("wo+视频", intent.getStringExtra("title"));
	}

	@Test
	public void pyqButtonSharesToMomentsWithTheTextAsTitle() throws Exception {
		Intent intent = share(R.id.btn_pyq);
		// For the Moments scene the whole text, link included, is expected as the title.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, intent.getIntExtra("scene", -1));
		assertEquals("2014巴西世界杯10大最靓球衣http://short.example/ZNF9M5", intent.getStringExtra("title"));
	}
}
