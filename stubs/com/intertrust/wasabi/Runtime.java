package com.intertrust.wasabi;

/**
 * Stand-in for the DRM runtime (an outside SDK that no registry serves); not a DRM. It only keeps
 * the directory that it was initialized with.
 */
public class Runtime {
	private static String home;

	public static void initialize(String path) throws ErrorCodeException {
		if (path == null) throw new ErrorCodeException(-1);
		home = path;
	}

	public static void shutdown() throws ErrorCodeException {
		home = null;
	}
}
