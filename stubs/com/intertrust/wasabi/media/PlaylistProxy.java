package com.intertrust.wasabi.media;

import com.intertrust.wasabi.ErrorCodeException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the DRM playlist proxy; not a DRM and serves nothing. makeUrl gives the loopback
 * address that the proxy would serve a source at, by its type.
 */
public class PlaylistProxy {
	/** Error code of a call on a proxy that is not started. */
	public static final int NOT_STARTED = -102;
	private boolean started;

	public enum MediaSourceType {
		SINGLE_FILE, HLS
	}

	public static class MediaSourceParams {
		public String sourceContentType;
	}

	public void start() throws ErrorCodeException {
		started = true;
	}

	public void stop() throws ErrorCodeException {
		started = false;
	}

	public String makeUrl(String source, MediaSourceType type, MediaSourceParams params) throws ErrorCodeException {
		if (!started) throw new ErrorCodeException(NOT_STARTED);
		return "http://127.0.0.1/" + type.name().toLowerCase() + "?source="
				+ URLEncoder.encode(source, StandardCharsets.UTF_8);
	}
}
