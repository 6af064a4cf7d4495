package com.intertrust.wasabi.drm;

/**
 * Stand-in for the DRM runtime's transaction kinds.
 */
public enum TransactionType {
	SERVICE_TOKEN
}
