package com.intertrust.wasabi;

/**
 * Stand-in for the DRM runtime's error: an exception carrying its error code.
 */
public class ErrorCodeException extends Exception {
	private final int errorCode;

	public ErrorCodeException(int errorCode) {
		super("error code " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
