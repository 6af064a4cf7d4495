/*
 * Tests the data engine against a loopback HTTP server started for each test. The server records
 * the request path and the URL-decoded form value, then answers with the current reply and status.
 * It DES-encrypts the reply under the test key whenever the engine is set to encrypt. setUp points
 * the engine's static settings at the server before each test. The tests cover the sync request
 * body, URL building, encryption, the async callback codes, the reply cache and its key, the
 * stored global values and the user paths.
 */
package com.meltano.unicom.worldcup.dataenginer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meltano.unicom.worldcup.Host;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataEngineTest {
	private HttpServer server;
	/**
	 * Slot 0 holds the last request path and slot 1 the decoded value of the form field.
	 */
	private final String[] request = new String[2];
	private int status = 200;
	/**
	 * Tests change reply and status before a call to change what the server sends back.
	 */
	private String reply = "{\"code\":\"0\",\"data\":{\"team\":\"Brazil\"}}";

	@Before
	public void setUp() throws Exception {
		server = Host.serve(exchange -> {
			request[0] = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Takes everything after the first '=' in the body, so a body name=%7B%7D decodes to
			// {}.
			request[1] = URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8");
			// Follows the engine's own encryption flag, so the reply is in the form the engine is
			// set to read.
			String answer = "true".equals(DE.getEncryption()) ? DES.encryptDES(reply, "12345678") : reply;
			Host.reply(exchange, status, answer.getBytes(StandardCharsets.UTF_8));
		});
		// Tests change these static settings, so they are reset here before every test.
		DE.setApplicationContext(RuntimeEnvironment.getApplication());
		DE.setServerName("127.0.0.1");
		DE.setServerPort(String.valueOf(server.getAddress().getPort()));
		DE.setServerProjectName("worldcup");
		DE.setServerUri("service");
		DE.setEncryption("false");
		DE.setUserId("fan");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static Map<String, Object> params(String single) {
		Map<String, Object> params = new HashMap<String, Object>();
		// SINGLE and MULTILPY reach the request body unchanged, next to the COMMON block the
		// engine adds.
		params.put("SINGLE", Collections.singletonMap("match", single));
		params.put("MULTILPY", Arrays.asList("a", "b"));
		return params;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void syncCallPostsTheCommandAndReturnsTheDecodedReply() {
		Map<String, Object> result = DE.serverCallSync("QUERY_MATCH", params("final"), null, false);
		assertEquals("Brazil", ((Map<String, Object>) result.get("data")).get("team"));
		// The project name and URI join into the path /worldcup/service.
		assertEquals("/worldcup/service", request[0]);
		Map<String, Object> sent = (Map<String, Object>) DE.fromJson(request[1], Map.class);
		Map<String, Object> common = (Map<String, Object>) sent.get("COMMON");
		assertEquals("QUERY_MATCH", common.get("BUSI_CODE"));
		assertEquals("ANDROID", common.get("CHANNEL_CODE"));
		assertEquals("final", ((Map<String, Object>) sent.get("SINGLE")).get("match"));
		assertEquals(Arrays.asList("a", "b"), sent.get("MULTILPY"));
	}

	@Test
	public void blankProjectAndUriLeaveThemOutOfTheUrl() {
		DE.setServerProjectName("");
		// Both the empty and the blank-only value drop out of the URL, leaving the root path.
		DE.setServerUri(" ");
		DE.serverCallSync("PING", null, null, false);
		assertEquals("/", request[0]);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void encryptionSendsAndReadsDesText() {
		DE.setEncryption("true");
		Map<String, Object> result = DE.serverCallSync("QUERY_MATCH", params("final"), null, false);
		assertEquals("Brazil", ((Map<String, Object>) result.get("data")).get("team"));
		// The sent value is no longer JSON, yet decrypting it under the same key recovers the
		// command.
		assertNull(DE.fromJson(request[1], Map.class));
		assertTrue(DES.decryptDES(request[1], "12345678").contains("\"BUSI_CODE\":\"QUERY_MATCH\""));
	}

	@Test
	public void desRoundTripsOnlyUnderTheSameKey() {
		String text = "{\"世界杯\":2014}";
		String sealed = DES.encryptDES(text, "12345678");
		assertNotEquals(text, sealed);
		assertEquals(text, DES.decryptDES(sealed, "12345678"));
		// Under another key, decryption either fails and returns null or yields other text; both
		// differ from the input.
		assertNotEquals(text, DES.decryptDES(sealed, "87654321"));
	}

	/** Calls the server asynchronously and returns what reached the callback. */
	private Object[] async(String name, Map<String, Object> params, boolean useCache) throws Exception {
		final Object[] got = new Object[3];
		Object cached = DE.serverCallAsync(name, params, new ServerCallback() {
			public boolean serverCallback(String callName, Map<String, Object> responseMap, boolean fromCache,
					int errorCode, String errorMessage, Map<String, Object> p) {
				got[0] = responseMap;
				got[1] = errorCode;
				got[2] = errorMessage;
				return true;
			}
		}, useCache);
		// Waits on the error code because the callback sets it for successes and failures alike.
		assertTrue(Host.waitFor(() -> got[1] != null));
		return new Object[] {got[0], got[1], got[2], cached};
	}

	@SuppressWarnings("unchecked")
	@Test
	public void asyncCallDeliversTheReplyOrTheFailure() throws Exception {
		Object[] ok = async("QUERY_MATCH", params("final"), false);
		// A successful reply reaches the callback with error code -2 and the decoded map.
		assertEquals(-2, ok[1]);
		assertEquals("Brazil", ((Map<String, Object>) ((Map<String, Object>) ok[0]).get("data")).get("team"));

		reply = "not json";
		Object[] undecodable = async("QUERY_MATCH", params("final"), false);
		// A body that is not JSON is reported the same way as a transport failure: -1 and the same
		// message.
		assertEquals(-1, undecodable[1]);
		assertEquals("网络请求失败", undecodable[2]);

		status = 500;
		Object[] failed = async("QUERY_MATCH", params("final"), false);
		// An HTTP 500 status gives the same -1 failure.
		assertEquals(-1, failed[1]);
		assertEquals("网络请求失败", failed[2]);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void cachedCallReturnsTheDataOfTheLastReplyForTheSameNameAndParams() throws Exception {
		// The entry is removed first, so the first cached call misses and returns null.
		ServerEngine.removeRequestCache("QUERY_CACHE", params("cache"));
		assertNull(async("QUERY_CACHE", params("cache"), true)[3]);
		// The second call returns the data map of the earlier reply, Brazil, at once, even though
		// the server now answers Germany.
		reply = "{\"data\":{\"team\":\"Germany\"}}";
		Map<String, Object> cached = (Map<String, Object>) async("QUERY_CACHE", params("cache"), true)[3];
		assertEquals("Brazil", cached.get("team"));
		// Other params make a different key, so this call misses.
		assertNull(async("QUERY_CACHE", params("other"), true)[3]);
	}

	@Test
	public void cacheKeyFollowsNameAndParams() {
		String key = ServerEngine.getMD5FromRequest("QUERY", params("final"));
		assertEquals(key, ServerEngine.getMD5FromRequest("QUERY", params("final")));
		assertNotEquals(key, ServerEngine.getMD5FromRequest("QUERY", params("semi")));
		assertNotEquals(key, ServerEngine.getMD5FromRequest("OTHER", params("final")));
	}

	@Test
	public void globalValuesAndUserPaths() {
		Context context = RuntimeEnvironment.getApplication();
		DE.setAppId("app1");
		DE.setOrgId("org1");
		// The app id, org id and user id are written to the "global" shared preferences; the
		// password is checked only through its getter.
		DE.setUserPassword("secret");
		assertEquals("app1", context.getSharedPreferences("global", 0).getString("appId", null));
		assertEquals("org1", context.getSharedPreferences("global", 0).getString("orgId", null));
		assertEquals("fan", context.getSharedPreferences("global", 0).getString("userId", null));
		assertEquals("secret", DE.getUserPassword());

		// The main path is the app data directory plus the user id and a slash; initUserDir
		// creates the data, cache and media directories under it.
		assertEquals(context.getApplicationInfo().dataDir + "/fan/", DE.getMainPath());
		DE.initUserDir();
		for (String path : new String[] {DE.getDataPath(), DE.getCachePath(), DE.getMediaPath()}) {
			assertTrue(path, path.startsWith(DE.getMainPath()) && new File(path).isDirectory());
		}

		// Numbers become their whole part as text, so "12.7" gives "12" and 3.0 gives "3"; other
		// text passes through unchanged, and null gives the empty string.
		assertEquals("12", DE.getStringFromNumber("12.7"));
		assertEquals("3", DE.getStringFromNumber(3.0));
		assertEquals("abc", DE.getStringFromNumber("abc"));
		assertEquals("", DE.getStringFromNumber(null));
	}
}
