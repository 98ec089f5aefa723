/*
 * Watches media items while a login is pending and, once the combined photo and video count has
 * grown by at least 50 over the last recorded total, sends the new total to ActionService and
 * shows a sign-up reminder. A check runs on BackgroundHandler once from onCreate, then on every
 * change under the media-items URI, and on an "ACTION_LAUNCH_WITH_CLEAR_STATE" broadcast while
 * this instance has recorded no count. The reminder is an in-app notification while the app is in
 * the foreground and a system notification otherwise. The isDestroyed flag stops checks that
 * arrive after onDestroy.
 */
package com.brirotix.account.event;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.IBinder;

import com.brirotix.BriroTixApplication;
import com.brirotix.R;
import com.brirotix.StartupActivity;
import com.brirotix.sharing.BriroTixUriActivity;
import com.brirotix.sync.ActionService;
import com.brirotix.util.text.Text;

import unnamed.CollectionSortColumns;
import unnamed.SyncManager;
import unnamed.ContextColors;
import unnamed.NotificationBuilder;
import unnamed.ContentQuery;
import unnamed.AccountManager;
import unnamed.MicromaxSso;
import unnamed.MediaColumns;
import unnamed.MediaUris;
import unnamed.ServiceLocator;
import unnamed.SettingsStore;
import unnamed.AppBroadcaster;
import unnamed.BackgroundHandler;
import unnamed.SqlExpression;
import androidx.core.app.NotificationCompat;

public final class AddingMediaItemsNotificationService extends Service {

    /**
     * The fixed id makes each system reminder replace the previous one instead of adding another.
     */
    private static final int ID = 3;

    private static final int MIN_NOTIFICATION_ITEMS = 50;

    public ContentObserver contentObserver;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public AppBroadcaster.Listener actionListener;
    /**
     * The last total this instance sent to ActionService. 0 means none has been sent yet, so
     * getLastItemsCount falls back to the stored value.
     */
    public int itemsCount;
    public boolean isDestroyed = false;

    public static void refresh(AddingMediaItemsNotificationService service) {
        service.checkAddedItems();
    }

    public static void start(Context context) {
        context.startService(createIntent(context));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All setup happens in onCreate, so extra start() calls on a running service trigger no
        // new check. Not sticky means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        registerObserver();
        registerActionListener();
        // The first check is posted to the same handler the content observer delivers on, so every
        // check runs on that handler's looper, one at a time.
        BackgroundHandler.getInstance().post(this::checkAddedItems);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is set before unregistering, so a check already queued on the handler returns
        // early.
        isDestroyed = true;
        unregisterObserver();
        unregisterActionListener();
    }

    public final void checkAddedItems() {
        // No work once destroyed, when no login is pending, or in device mode 0 (not the primary
        // build).
        boolean preconditionsViolated = isDestroyed
                || !AccountManager.getInstance(this).isLoginPending()
                || ServiceLocator.from(this).getDeviceMode() == 0;
        if (preconditionsViolated) {
            return;
        }

        // Both counts start at 0, so a query that yields no row counts as zero items of that type.
        int[] mediaCounts = new int[2]; //index0 - photo, index1 - video

        new ContentQuery(this, MediaUris.getMediaItemsUri())
            .where(MediaColumns.MEDIA_TYPE.eq(1L))
            .select(SqlExpression.count())
            .forEachRow(cursor -> mediaCounts[0] = cursor.getInt(0));

        new ContentQuery(this, MediaUris.getMediaItemsUri())
            .where(MediaColumns.MEDIA_TYPE.eq(2L))
            .select(SqlExpression.count())
            .forEachRow(cursor -> mediaCounts[1] = cursor.getInt(0));

        int lastPhotoCount = mediaCounts[0];
        int lastVideoCount = mediaCounts[1];
        long lastItemsCount = getLastItemsCount();
        long newItemsCount = lastPhotoCount + lastVideoCount;

        // A drop, for example after deletions, re-bases the recorded total without a reminder. A
        // last total of 100 and a new one of 80 sends 80, and later growth is measured from 80.
        if(newItemsCount < lastItemsCount) {
            sendItemsCount(lastPhotoCount, lastVideoCount);
        }

        // A last total of 100 and a new one of 160 gives 60 >= 50, so 160 is sent and the reminder
        // shown. A new total of 130 gives 30, so nothing is sent and the baseline stays at 100
        // until the total reaches 150.
        if(newItemsCount - lastItemsCount >= MIN_NOTIFICATION_ITEMS){
            sendItemsCount(lastPhotoCount, lastVideoCount);
            showNotification(buildRemindText(MicromaxSso.findSsoIndex(this), lastPhotoCount, lastVideoCount));
        }
    }

    /**
     * Picks the template by which counts are non-zero. Both non-zero gives the two-type string
     * with photo and video plurals. One non-zero gives the one-type string with that plural; for
     * example, 3 photos and 0 videos gives the one-type string with the photos plural for quantity
     * 3. Both zero gives a Text of a null string.
     */
    public static Text buildRemindText(int ssoIndex, int photoCount, int videoCount) {
        if (photoCount != 0 && videoCount != 0) {
            return Text.ofResource(R.string.remind_signup_text_two_types,
                    cloudTypeText(ssoIndex),
                    Text.ofPlural(R.plurals.remind_signup_photos, photoCount, photoCount),
                    Text.ofPlural(R.plurals.remind_signup_videos, videoCount, videoCount)
            );
        }

        if (photoCount != 0) {
            return Text.ofResource(R.string.remind_signup_text_one_type,
                    cloudTypeText(ssoIndex),
                    Text.ofPlural(R.plurals.remind_signup_photos, photoCount, photoCount)
            );
        }

        if (videoCount != 0) {
            return Text.ofResource(R.string.remind_signup_text_one_type,
                    cloudTypeText(ssoIndex),
                    Text.ofPlural(R.plurals.remind_signup_videos, videoCount, videoCount)
            );
        }

        return Text.ofString(null);
    }

    public static Text cloudTypeText(int ssoIndex) {
        // Index 1 and index 0 each map to a specific cloud-name string, and any other value falls
        // back to the free-cloud string.
        switch (ssoIndex) {
            case 1:
                return Text.ofResource(R.string.remind_signup_yu_cloud);
            case 0:
                return Text.ofResource(R.string.remind_signup_micromax_cloud);
            default:
                return Text.ofResource(R.string.remind_signup_free_cloud);
        }
    }

    public final void registerActionListener() {
        AccountManager accountManager = AccountManager.getInstance(this);
        // The listener is kept in a field so that unregisterActionListener removes the same
        // instance it added.
        actionListener = (action, extras)-> onAction(accountManager, action, extras);
        AppBroadcaster.getInstance().addListener(actionListener);
    }

    private void onAction(AccountManager accountManager, String action, Bundle extras){
        boolean isLoginPending = accountManager.isLoginPending();
        boolean isOldAction = "ACTION_LAUNCH_WITH_CLEAR_STATE".equals(action);
        // Fires only while a login is pending and before this instance has sent any count.
        // dispatchChange goes through the content observer, so the resulting check runs on
        // BackgroundHandler like any media change.
        if(isOldAction && isLoginPending && itemsCount == 0) {
            contentObserver.dispatchChange(true, CollectionSortColumns.MEDIA_ITEMS.uri);
        }
    }

    public final void sendItemsCount(int photoCount, int videoCount) {
        // Updating itemsCount here moves the baseline that getLastItemsCount returns for the next
        // check in this instance.
        itemsCount = photoCount + videoCount;
        Bundle bundle = new Bundle();
        bundle.putInt("itemsCount", itemsCount);
        Intent intent = new Intent(this, ActionService.class);
        intent.setAction("ACTION_UPDATE_LAST_ITEMS_COUNT");
        intent.putExtra("EXTRA_ACTION_BUILDER", bundle);
        startService(intent);
    }

    public final void showNotification(Text text) {
        // The in-app notification's action clears the pending-login flag before launching
        // StartupActivity. After that, later checks stop at the isLoginPending test.
        if (BriroTixApplication.getInstance().isInForeground()) {
            new NotificationBuilder()
                .withDefaults()
                .setText(text)
                .setAction((context) -> {
                            AccountManager.getInstance(context).clearLoginPending();
                            StartupActivity.launchActivity(context, true, true);
                        })
                .show();
        } else {
            // Posting under the same ID replaces any earlier reminder from this service.
            notificationManager.notify(ID, buildNotification(text).build());
        }
    }

    public final NotificationCompat.Builder buildNotification(Text text) {
        // The builder is created once per service instance. Later calls change only the content
        // text, so the title, icon, color and tap intent all come from the first build.
        NotificationCompat.Builder builder = notificationBuilder;
        if (builder == null) {
            builder = new NotificationCompat.Builder(this, "com.brirotix.CHANNEL_DEFAULT");
            notificationBuilder = builder;
            builder.setWhen(0L);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setColor(ContextColors.getColor(this, R.color.green));
            builder.setContentTitle(getString(R.string.remind_signup_title));
            builder.setContentIntent(createContentIntent());
        }
        builder.setContentText(text.resolve(this));
        return builder;
    }

    public final PendingIntent createContentIntent() {
        // With a fixed request code and FLAG_UPDATE_CURRENT, a single pending intent is reused and
        // its extras refreshed. FLAG_IMMUTABLE stops the sender from altering the intent.
        return PendingIntent.getActivity(this, -1, BriroTixUriActivity.UriIntents.loginIntent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final void registerObserver() {
        // Handing the background handler to the observer delivers onChange on that handler's
        // thread, not on the main thread.
        contentObserver = new ContentObserver(BackgroundHandler.getInstance()) {
            @Override
            public void onChange(boolean selfChange) {
                refresh(AddingMediaItemsNotificationService.this);
            }
        };
        // Passing true also reports changes to URIs beneath the media-items URI.
        getContentResolver().registerContentObserver(CollectionSortColumns.MEDIA_ITEMS.uri, true, contentObserver);
    }

    public final int getLastItemsCount() {
        // The in-memory total wins once this instance has sent one. Before that, the value stored
        // in the active database is the baseline.
        return itemsCount != 0
                ? itemsCount
                : (int) SettingsStore.getLastItemsCount(SyncManager.getInstance().getActiveDatabase());
    }

    public final void unregisterObserver() {
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    public final void unregisterActionListener() {
        AppBroadcaster.getInstance().removeListener(actionListener);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, AddingMediaItemsNotificationService.class);
    }
}
