package com.intertrust.wasabi.licensestore;

import com.intertrust.wasabi.ErrorCodeException;

/**
 * Stand-in for the DRM licence store: it holds no licence, as none can be granted here.
 */
public class LicenseStore {
	/** Error code of a licence that the store does not accept. */
	public static final int LICENSE_INVALID = -101;

	public void addLicense(String license, String name) throws ErrorCodeException {
		throw new ErrorCodeException(LICENSE_INVALID);
	}

	public License[] findLicensesByContentIds(String[] contentIds) {
		return new License[0];
	}
}
