package com.intertrust.wasabi.drm;

import com.intertrust.wasabi.ErrorCodeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DRM engine; not a DRM. Personalization is kept as a flag, and the licence
 * server always refuses: a service token ends in a failed transaction and never in licence data.
 */
public class Engine {
	/** Result code of a refused licence transaction. */
	public static final int LICENSE_REFUSED = -100;
	private static boolean personalized;
	private final List<TransactionListener> listeners = new ArrayList<TransactionListener>();

	public void addTransactionListener(TransactionListener listener) {
		listeners.add(listener);
	}

	public boolean isPersonalized() {
		return personalized;
	}

	public void personalize(String token) {
		personalized = true;
	}

	public void processServiceToken(String token) throws ErrorCodeException {
		for (TransactionListener l : listeners) {
			l.onTransactionBegin(TransactionType.SERVICE_TOKEN);
			l.onTransactionEnd(TransactionType.SERVICE_TOKEN, LICENSE_REFUSED, "licence refused", null);
		}
	}

	public void destroy() {
		listeners.clear();
	}
}
