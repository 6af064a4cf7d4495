/*
 * Checks that each play call on BelraFenSDK leaves a new DRM manager in its private drmManager
 * field, read by reflection, and that an app_wasabi directory exists in the app's data directory
 * afterwards.
 */
package com.meltano.unicom.worldcup.video.sdk.belrafen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import cn.pelveno.alidemo.BelraFenDrmManager;

import com.meltano.unicom.worldcup.video.sdk.ISDK;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BelraFenSDKTest {

	@Test
	public void playCreatesAFreshDrmManagerForTheContext() {
		ISDK sdk = new BelraFenSDK(RuntimeEnvironment.getApplication());
		sdk.play("vod1");
		BelraFenDrmManager first = ReflectionHelpers.getField(sdk, "drmManager");
		sdk.play("vod2");
		BelraFenDrmManager second = ReflectionHelpers.getField(sdk, "drmManager");
		assertNotNull(first);
		assertNotSame(first, second);
		// The directory is looked up under the application's dataDir.
		assertTrue(new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "app_wasabi").isDirectory());
	}
}
