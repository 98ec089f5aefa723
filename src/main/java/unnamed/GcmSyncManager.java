/*
 * Keeps the device's push token registered with the backend and turns incoming push messages into
 * notifications or in-app dispatch. requestSync proceeds only when pushState says registration is
 * needed, push is enabled and no registration is already running. It then fetches the token on the
 * io scheduler, rejects an empty one, posts it, and clears the syncing flag however the chain
 * ends. A failure marks registration as needed again, so a later request retries. GcmListenerImpl
 * resolves the ids in incoming messages to local rows before routing them.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.brirotix.BriroTixApplication;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class GcmSyncManager {

	public interface GcmListener {

		void onTokenRefresh(String token);

		void onRetrySync();

		void onSyncRequested();

		void onNotification(PushMessage notification);
	}


	public final GcmListener listener = new GcmListenerImpl();

	/**
	 * Set while a registration chain is in flight, so concurrent requestSync calls start at most
	 * one chain.
	 */
	public final AtomicBoolean syncing = new AtomicBoolean();

	public PushState pushState = new PushState();

	public TokenSource tokenSource = TokenSource.getInstance(ContextHolder.getAppContext());

	/**
	 * Holder idiom: the instance is built on the first getInstance call, made thread-safe by class
	 * initialization.
	 */
	public static class InstanceHolder {

		public static final GcmSyncManager instance = new GcmSyncManager();
	}

	public GcmSyncManager() {
	}

	public static GcmSyncManager getInstance() {
		return InstanceHolder.instance;
	}


	/**
	 * Requests another sync; tryBeginSync lets it through only if registration has been flagged as
	 * needed again.
	 */
	private void onTokenReceived(String token) throws Exception {
		requestSync();
	}

	private void onTokenError(Throwable e) throws Exception {
		pushState.setRegistrationNeeded(true);
	}

	/**
	 * Ids missing from the message are reported as Long.MIN_VALUE; ids that are present are
	 * resolved through the database.
	 */
	public final ResolvedPushMessage onNotification(PushMessage notification) {

		long mediaId = Long.MIN_VALUE;
		Long id = notification.primaryId;

		if (id != null) {
			mediaId = lookupMediaId(id);
		}

		long fileId = Long.MIN_VALUE;
		id = notification.tertiaryId;

		if (id != null) {
			fileId = lookupFileId(id);
		}

		return new ResolvedPushMessage(notification, mediaId, fileId);
	}

	public GcmListener getListener() {
		return listener;
	}

	/**
	 * Runs a transaction through SyncManager and returns the id that SyncHelper.saveMediaItem
	 * gives for a media item carrying this remote file id. ret starts at 0, which is what comes
	 * back if nothing was stored by the time submit returns.
	 */
	public final long lookupFileId(final long fileId) {

		final AtomicLong ret = new AtomicLong();
		SyncManager.getInstance().submit(new PaintFactory() {
			@Override
			public SyncResult createPaint(SyncContext context) {

				context.runInTransaction(new DatabaseAction() {
					@Override
					public void execute(SQLiteDatabase db, SyncCallback callback) {
						RemoteMediaItem file = new RemoteMediaItem();
						file.fileId = fileId;

						ret.set(SyncHelper.saveMediaItem(db, callback, file, 1));
					}
				});

				return SyncResult.Ok;
			}
		});

		return ret.get();
	}

	/**
	 * Same pattern as lookupFileId, returning MiDriveRepository.getLocalDriveId for the id.
	 */
	public final long lookupMediaId(final long id) {

		final AtomicLong ret = new AtomicLong();
		SyncManager.getInstance().submit(new PaintFactory() {
			@Override
			public SyncResult createPaint(SyncContext context) {

				context.runInTransaction(new DatabaseAction() {
					@Override
					public void execute(SQLiteDatabase db, SyncCallback callback) {
						ret.set(MiDriveRepository.getLocalDriveId(db, callback, id));
					}
				});

				return SyncResult.Ok;
			}
		});

		return ret.get();
	}


	public final void clearSyncFlag() {
		syncing.set(false);
	}

	public final void requestSync() {

		if (!tryBeginSync()) {
			return;
		}

		// doFinally clears the syncing flag on success, error or disposal. subscribeOn runs the
		// fetch and upload on the io scheduler, and observeOn delivers onTokenReceived or
		// onTokenError on the main thread.
		Maybe.fromCallable(GcmTokenHelper::fetchToken)
				.map(GcmTokenHelper::requireToken)
				.doOnSuccess(GcmTokenHelper::registerToken)
				.doFinally(this::clearSyncFlag)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(IoScheduler.io())
				.subscribe(this::onTokenReceived, this::onTokenError);

	}

	/**
	 * The compare-and-set comes last, so syncing is taken only when the other checks pass; a
	 * successful attempt clears the needed flag at once.
	 */
	public final boolean tryBeginSync() {

		boolean attempt = pushState.isRegistrationNeeded();
		attempt = attempt && GcmEnabledCheck.isPushEnabled();
		attempt = attempt && syncing.compareAndSet(false, true);

		if (attempt) {
			pushState.setRegistrationNeeded(false);
		}

		return attempt;
	}


	public class GcmListenerImpl implements GcmListener {

		@Override
		public void onTokenRefresh(String s) {
			NotificationPresenter.getInstance().updateToken(s);
		}

		@Override
		public void onRetrySync() {
			// Forces the needed flag so that tryBeginSync does not refuse the request for that
			// reason.
			pushState.setRegistrationNeeded(true);
			requestSync();
		}

		@Override
		public void onSyncRequested() {
			requestSync();
		}

		@Override
		public void onNotification(final PushMessage notification) {

			// Null messages are dropped; other messages are resolved and routed, then dispatched
			// in-app if the application is in the foreground, or shown as a notification
			// otherwise.
			if (notification == null) {
				return;
			}

			AppLog.info("GcmStore", "Gcm notification was received with type %s", NotificationType.fromMessage(notification));

			BriroTixApplication application = BriroTixApplication.getInstance();
			boolean isForeground = application.isInForeground();

			ResolvedPushMessage resolved = GcmSyncManager.this.onNotification(notification);
			NotificationRouter.handleNotification(resolved);

			if (isForeground) {
				PushMessageDispatcher.getInstance().dispatch(resolved);
			}
			else {
				NotificationPresenter.getInstance().show(resolved);
			}
		}
	}

	public static class GcmEnabledCheck {

		public static boolean isPushEnabled() {
			SessionApi sessionApi = (SessionApi) ApiProvider.getApi();
			return sessionApi.isOnline();
		}
	}

	public static class GcmTokenHelper {

		public static String fetchToken() {

			InstanceID instanceID = InstanceID.getInstance(ContextHolder.getAppContext());
			try {
				return instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
			} catch (IOException e) {
				AppLog.warn("GcmStore", "token not obtained:", e);
				throw Exceptions.propagate(e);
			}
		}

		/**
		 * Turns a null or empty token into an error, so the chain reaches onTokenError instead of
		 * registering.
		 */
		public static String requireToken(final String token) {
			if (NullSafeStrings.isEmpty(token)) {
				throw Exceptions.propagate(new IOException("empty gcm token"));
			}
			return token;
		}

		public static void registerToken(final String token) {

			AppLog.info("GcmStore", "device token received");

			JsonObject json = new JsonObject();
			json.addProperty("deviceToken", token);
			json.addProperty("thirdPartyPushNotificationServer", "GOOGLE");

			RemoteApi remoteApi = (RemoteApi) ApiProvider.getApi();
			JsonApiResponse<Void> response = remoteApi.post("/deviceToken", json.toString(), "device_token");

			// Any status other than 200 becomes an error, which marks registration as needed
			// again.
			if (response.getStatusCode() != 200) {
				throw Exceptions.propagate(new IOException());
			}
		}

	}
}
