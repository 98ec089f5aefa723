/*
 * Keeps a deduplicated list of transfer listeners and sends start, progress, redirect and finish
 * events to them, each tagged with the secure flag given at construction. notifyStarted stores the
 * spec that notifyProgress and notifyFinished then reuse, and notifyFinished clears it, so a
 * transfer's events are expected in start, progress, finish order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public abstract class AbstractTransfer implements StreamDataSource {

	public final boolean isSecure;
	public final ArrayList<TransferListener> listeners;
	/**
	 * Tracks how many listeners were added and bounds every notify loop; addTransferListener grows
	 * it only when it also grows the list.
	 */
	public int listenerCount;
	public DataSpec currentResponse;

	public AbstractTransfer(boolean secure) {
		this.isSecure = secure;
		this.listeners = new ArrayList<>(1);
	}

	@Override
	public final void addTransferListener(TransferListener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
			++this.listenerCount;
		}
	}

	public final void notifyProgress(int totalConsumed) {
		DataSpec response = BuildInfo.castNonNull(currentResponse);
		for (int i = 0; i < listenerCount; ++i) {
			listeners.get(i).onProgress(this, response, isSecure, totalConsumed);
		}
	}

	public final void notifyFinished() {
		DataSpec response = BuildInfo.castNonNull(currentResponse);
		for (int i = 0; i < listenerCount; ++i) {
			this.listeners.get(i).onFinished(this, response, isSecure);
		}
		currentResponse = null;
	}

	public final void notifyRedirected(DataSpec response) {
		for (int i = 0; i < listenerCount; ++i) {
			this.listeners.get(i).onRedirected(this, response, isSecure);
		}
	}

	public final void notifyStarted(DataSpec response) {
		currentResponse = response;
		for (int i = 0; i < listenerCount; ++i) {
			this.listeners.get(i).onStarted(this, response, isSecure);
		}
	}

	@Override
	public Map getResponseHeaders() {
		return Collections.emptyMap();
	}
}
