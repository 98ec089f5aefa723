/*
 * Drains stored analytics events in batches and uploads each batch during a sync run, returning a
 * SyncResult. createPaint first sets the repository field queue. batchSource then wraps
 * fetchBatch, which emits the recent events or completes the stream when none are left.
 * uploadBatch turns each batch into a JSON array with toJsonArray and submits it, and sendBatch
 * hands the batch to queue.save once the submit completes. Upload failures are logged by kind in
 * uploadBatch and mapped to a SyncResult in createPaint.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnalyticsSyncer implements PaintFactory {

	private static final String TAG = "SyncSendAnalytics";

	public final UserConsentApi analyticsClient = ApiProvider.getUserService().getConsentApi();

	/**
	 * Null until createPaint assigns it, and both fetchBatch and sendBatch read it, so neither can
	 * run before createPaint.
	 */
	public ProfileRepository queue;

	private void sendBatch(List<AnalyticsEvent> batch) throws Exception {
		AppLog.debug(TAG, "analytics send successfully");
		// Runs only from uploadBatch's doOnComplete, so a batch reaches save only after
		// submitUserId has completed.
		queue.save(batch);
	}

	private void fetchBatch(StreamEmitter<List<AnalyticsEvent>> emitter) throws Exception {
		// The argument 20 sets the batch size requested from the repository.
		List<AnalyticsEvent> events = queue.getRecentProfiles(20);

		// An empty result completes the stream, and createPaint then ends with Ok, or with Retry
		// if cancel was set.
		if (events.size() > 0) {
			emitter.emit(events);
		} else {
			emitter.onComplete();
		}
	}

	public final String toJsonArray(List<AnalyticsEvent> events) {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		var i = 0;
		for (AnalyticsEvent event : events) {
			builder.append(event.toJson());
			// A comma follows every element but the last, so three events give "[a,b,c]" and an
			// empty list gives "[]".
			if (i < events.size() - 1) {
				builder.append(",");
			}
			i++;
		}
		builder.append("]");
		return builder.toString();
	}

	@Override
	public SyncResult createPaint(final SyncContext syncContext) {
		// Without a primary URL nothing is sent, and Ok is returned rather than an error result.
		if (!ApiProvider.getInstance().hasPrimaryUrl()) {
			AppLog.warn(TAG, "Analytics endpoint is not initialized!");
			return SyncResult.Ok;
		}

		queue = ServiceLocator.from(syncContext.getContext()).getProfileRepository();
		final AtomicBoolean cancel = new AtomicBoolean();
		return (SyncResult) batchSource()
			.takeWhile(ignored -> {
				if (!syncContext.isRunning()) {
					cancel.set(true);
				}
				return !cancel.get();
			})
			.flatMapCompletable(this::uploadBatch)
			.toSingle(() -> cancel.get() ? SyncResult.Retry : SyncResult.Ok)
			.onErrorReturn(error -> {
				if (error instanceof AuthException) {
					return SyncResult.ServerError;
				}
				if (error instanceof IOException) {
					return SyncResult.NetworkError;
				}
				AppLog.error(TAG, "unexpected error", error);
				return SyncResult.Ok;
			}).blockingGet();
	}

	public final Completable uploadBatch(List<AnalyticsEvent> batch) {
		var json = toJsonArray(batch);
		return analyticsClient.submitUserId(json)
			.doOnComplete(() -> sendBatch(batch))
			.onErrorComplete(error -> {
				if (error instanceof IOException) {
					AppLog.warn(TAG, "network error", error);
				} else if (error instanceof AuthException) {
					AppLog.warn(TAG, "server error: " + ((AuthException) error).getCode());
				} else if (error instanceof UnexpectedResponseException) {
					AppLog.error(TAG, "unexpected response: " + ((UnexpectedResponseException) error).getStatusCode());
				} else {
					AppLog.error(TAG, "unexpected error", error);
				}
				return false;
			});
	}

	public final EventStream<List<AnalyticsEvent>> batchSource() {
		return EventStream.create(this::fetchBatch);
	}
}
