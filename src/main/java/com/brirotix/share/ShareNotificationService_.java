/*
 * DownloadService subclass that supplies its notification manager and download state before the
 * base service starts. It also offers a builder that starts the service by this class.
 */
package com.brirotix.share;

import android.app.NotificationManager;
import android.content.Context;

import unnamed.ConfigProvider;
import unnamed.DownloadService;
import unnamed.ServiceStarter;

public final class ShareNotificationService_ extends DownloadService {
	public final void initServices() {
		this.notificationManager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
		this.downloadState = ConfigProvider.getInstance(this);
	}

	@Override
	public void onCreate() {
		// The fields are filled before super.onCreate so they are already set when
		// DownloadService.onCreate runs.
		initServices();
		super.onCreate();
	}

	/**
	 * The builder is bound to ShareNotificationService_, so services it starts are this subclass
	 * rather than DownloadService itself.
	 */
	public static ShareNotificationService_.ShareNotificationServiceBuilder createBuilder(Context context) {
		return new ShareNotificationService_.ShareNotificationServiceBuilder(context);
	}


	/**
	 * Injection builder.
	 */
	public static class ShareNotificationServiceBuilder extends ServiceStarter<ShareNotificationService_
			.ShareNotificationServiceBuilder> {

		public ShareNotificationServiceBuilder(Context context) {
			super(context, ShareNotificationService_.class);
		}
	}
}
