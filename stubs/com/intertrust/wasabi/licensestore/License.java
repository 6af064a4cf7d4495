package com.intertrust.wasabi.licensestore;

/**
 * Stand-in for a stored licence; none exists here, as none can be granted.
 */
public class License {
	private final int expiration;

	License(int expiration) {
		this.expiration = expiration;
	}

	/** Expiry in minutes since the epoch. */
	public int getExpirationData() {
		return expiration;
	}
}
