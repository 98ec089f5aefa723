/*
 * Receives Firebase Cloud Messaging callbacks. A data message that carries a push type is rebuilt
 * into a push object for the sync manager's listener. A notification message is shown in-app only
 * when the app is in the foreground, and each new token goes to the same listener.
 */
package com.brirotix.gcm.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brirotix.BriroTixApplication;

import java.util.Map;

import unnamed.AppLog;
import unnamed.PushMessageDispatcher;
import unnamed.ForegroundNotifier;
import unnamed.GcmSyncManager;
import unnamed.JsonUtils;
import unnamed.PushMessage;
import unnamed.ResolvedPushMessage;

public class FirebaseCloudMessagingService extends FirebaseMessagingService {

	/**
	 * Returns 1 when the data has a key equal to style, ignoring case, whose value is warning,
	 * ignoring case, and 0 otherwise. The first such key decides, so {"Style": "Warning"} gives 1
	 * and {"style": "info"} gives 0.
	 */
	public final int getMessageStyle(RemoteMessage message) {
		final String styleName = "style";
		final String styleWarningProperty = "warning";

		Map<String, String> data = message.getData();
		if (null == data) {
			return 0;
		}
		for (String key : data.keySet()) {
			if (key.toLowerCase().equals(styleName)) {
				String value = data.get(key);
				if (null != value && value.toLowerCase().equals(styleWarningProperty)) {
					return 1;
				}
				break;
			}
		}

		return 0;
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		final String TAG = "FirebaseCloudMessagingService";
		AppLog.debug(TAG, "Message received");


		RemoteMessage.Notification notification = message.getNotification();
		// Shown in-app only for notification messages received in the foreground. A data message
		// that names a push type is the server's push: its fields by their names, the payload as
		// JSON, go to the push listener, which resolves and routes it.
		Map<String, String> data = message.getData();
		if (null == notification && data.containsKey("type")) {
			PushMessage push = new PushMessage();
			push.type = data.get("type");
			push.tag = data.get("tag");
			// Absent ids stay null; a present value that is not a decimal long makes Long.valueOf
			// throw NumberFormatException.
			push.primaryId = data.containsKey("primaryId") ? Long.valueOf(data.get("primaryId")) : null;
			push.tertiaryId = data.containsKey("tertiaryId") ? Long.valueOf(data.get("tertiaryId")) : null;
			push.payload = JsonUtils.fromJson(data.get("payload"), PushMessage.Payload.class);
			GcmSyncManager.getInstance().getListener().onNotification(push);
		}
		// A message with a notification never takes the push branch above, so at most one of the
		// two branches runs for each message.
		boolean shouldShowNotification = null != notification && BriroTixApplication.getInstance().isInForeground();


		if (shouldShowNotification) {
			AppLog.debug(TAG, "Showing foreground");

			String title = notification != null ? notification.getTitle() : null;
			String body = notification != null ? notification.getBody() : null;
			int style = getMessageStyle(message);
			ResolvedPushMessage resolved = new ResolvedPushMessage(title, body, style);

			// The same resolved message goes to the dispatcher and to the foreground notifier.
			PushMessageDispatcher.getInstance().dispatch(resolved);
			ForegroundNotifier.getInstance().show(resolved);
		}
	}

	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);
		AppLog.debug("FirebaseCloudMessagingService", "FCM token: %s", s);
		GcmSyncManager.getInstance().getListener().onTokenRefresh(s);
	}
}
