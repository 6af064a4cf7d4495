package com.intertrust.wasabi.drm;

/**
 * Stand-in for the DRM runtime's transaction callbacks.
 */
public interface TransactionListener {
	void onLicenseDataReceived(byte[] licenseData);

	void onTransactionBegin(TransactionType type);

	void onTransactionEnd(TransactionType type, int resultCode, String resultString, String serviceFault);

	void onTransactionProgress(TransactionType type, int progress, int step);
}
