/*
 * Checks the settings store: an unset key reads back as the string "false", saved values read
 * back, and config returns exactly the saved pairs as a map.
 */
package com.meltano.unicom.worldcup.application;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesConfigTest {

	@Test
	public void savedSettingsAreReadBackAndListed() {
		Context context = RuntimeEnvironment.getApplication();
		// In this fresh test application an unset key yields "false", not null.
		assertEquals("false", SharedPreferencesConfig.getConfig(context, "autoplay"));
		SharedPreferencesConfig.saveConfig(context, "autoplay", "true");
		SharedPreferencesConfig.saveConfig(context, "quality", "hd");
		assertEquals("true", SharedPreferencesConfig.getConfig(context, "autoplay"));
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("autoplay", "true");
		expected.put("quality", "hd");
		// The map compares equal only if it holds these two pairs and nothing else.
		assertEquals(expected, SharedPreferencesConfig.config(context));
	}
}
