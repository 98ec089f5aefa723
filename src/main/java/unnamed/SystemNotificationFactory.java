/*
 * Turns each kind of resolved push message into an Android Notification. Every handler starts from
 * createBaseBuilder, which sets the small icon, auto-cancel, a dismiss broadcast, a tap broadcast
 * and, when a URL is given, a downloaded avatar. Each handler then adds a title and text from
 * string resources formatted with the message's fields. onFirebase replaces the tap action with
 * one that opens the start activity, and onReferred builds nothing on tablets. Because the avatar
 * is fetched synchronously, building a notification with an avatar URL waits on the network.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.brirotix.R;
import com.brirotix.StartupActivity;
import com.brirotix.gcm.NotificationCallbackBroadcastReceiver;

public final class SystemNotificationFactory extends NotificationDispatcher<Notification> {
    public final Context context;
    /**
     * Side length in pixels of the square large icon, derived once from 64 dp for this context.
     */
    public final int avatarSize;

    public SystemNotificationFactory(Context context) {
        this.context = context;
        this.avatarSize = Utilities.dpToPx(context, 64.0f);
    }

    public final NotificationCompat.Builder createBaseBuilder(ResolvedPushMessage message) {
        // Every notification from this factory posts to this one channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.brirotix.CHANNEL_DEFAULT");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setAutoCancel(true);  // auto-cancel when tapped
        // The tap intent set here is later replaced in onFirebase, since a second setContentIntent
        // call overrides the first.
        setDeleteIntent(message, builder);
        setContentIntent(message, builder);
        setAvatar(message, builder);
        return builder;
    }

    public final void setAvatar(ResolvedPushMessage message, NotificationCompat.Builder builder) {
        // Without an avatar URL, no download happens and only the small icon is shown.
        if (NullSafeStrings.isEmpty(message.avatarUrl)) return;

        Bitmap avatar = null;
        try {
            avatar = loadAvatar(message.avatarUrl);
        } catch (Exception ex) {
            // A failed download is logged and swallowed, so the notification is still built
            // without a large icon.
            AppLog.error("SystemNotificationFactory", "loading of avatar failed", ex);
        }
        if (avatar != null) {
            Bitmap largeIconBitmap = BitmapUtils.roundCorners(avatar);
            // Corners are rounded before the image is scaled to avatarSize on both sides with
            // filtering, so any source size ends up as the same square.
            largeIconBitmap = Bitmap.createScaledBitmap(largeIconBitmap, avatarSize, avatarSize, true);
            builder.setLargeIcon(largeIconBitmap);
        }
    }

    public final void setDeleteIntent(ResolvedPushMessage message, NotificationCompat.Builder builder) {
        Intent deleteIntent = new Intent("CloseNotificationBroadcastReceiver.CLOSE_NOTIFICATION_ACTION")
                .setClass(context, NotificationCallbackBroadcastReceiver.class);
        // The tag lets the receiver identify which notification the user dismissed.
        deleteIntent.putExtra("extra_gcm_notification_tag", message.tag);
        // The current second is used as the request code, so notifications built in different
        // seconds keep separate PendingIntents. FLAG_CANCEL_CURRENT replaces an earlier intent
        // that shares the code, as two notifications built in the same second would.
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, this.currentTimeSeconds(), deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    public final void setContentIntent(ResolvedPushMessage message, NotificationCompat.Builder builder) {
        builder.setContentIntent(createViewIntent(message));
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public Notification onDriveContent(ResolvedPushMessage message) {
        NotificationCompat.Builder builder = createBaseBuilder(message);

        Resources resources = context.getResources();
        // Title and text are formatted from the same arguments; String.format ignores any extra
        // argument a format does not reference.
        Object[] args = new Object[]{message.userName, message.driveName};
        builder.setContentTitle(resources.getString(R.string.midrive_notification_new_item_system_title, args));
        builder.setContentText(resources.getString(R.string.midrive_notification_new_item_system_text, args));

        return builder.build();
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public Notification onDriveContributor(ResolvedPushMessage message) {
        NotificationCompat.Builder builder = createBaseBuilder(message);

        Resources resources = context.getResources();
        Object[] args = new Object[]{message.userName, message.driveName};
        builder.setContentTitle(resources.getString(R.string.midrive_notification_member_joined_system_title, args));
        builder.setContentText(resources.getString(R.string.midrive_notification_member_joined_system_text, args));

        return builder.build();
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public Notification onDriveComment(ResolvedPushMessage message) {
        NotificationCompat.Builder builder = createBaseBuilder(message);

        Resources resources = context.getResources();
        // Here the comment text comes first, ahead of the user and drive names.
        Object[] args = new Object[]{message.commentText, message.userName, message.driveName};
        builder.setContentTitle(resources.getString(R.string.midrive_notification_midrive_comment_system_title, args));
        builder.setContentText(resources.getString(R.string.midrive_notification_midrive_comment_system_text, args));

        return builder.build();
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public Notification onDriveItemComment(ResolvedPushMessage message) {
        NotificationCompat.Builder builder = createBaseBuilder(message);

        Resources resources = context.getResources();
        Object[] args = new Object[]{message.commentText, message.userName, message.driveName};
        builder.setContentTitle(resources.getString(R.string.midrive_notification_item_comment_system_title, args));
        builder.setContentText(resources.getString(R.string.midrive_notification_item_comment_system_text, args));

        return builder.build();
    }

    @Override
    public Notification onFirebase(ResolvedPushMessage message) {
        NotificationCompat.Builder builder = createBaseBuilder(message);

        builder.setContentTitle(message.title);
        builder.setContentText(message.body);
        builder.setColor(context.getResources().getColor(R.color.green));

        Intent intent = StartupActivity.createIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Replaces the broadcast set in createBaseBuilder, so a tap opens the start activity
        // directly. NEW_TASK is needed when launching an activity from a non-activity context.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));

        return builder.build();
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public Notification onFamilyDriveInvitation(ResolvedPushMessage message) {
        NotificationCompat.Builder builder = createBaseBuilder(message);

        Resources resources = context.getResources();
        Object[] args = new Object[]{message.userName, message.driveName};
        builder.setContentTitle(resources.getString(R.string.midrive_notification_invitation_system_title, args));
        builder.setContentText(resources.getString(R.string.midrive_notification_invitation_system_text, args));

        return builder.build();
    }

    @Override
    public Notification onReferred(ResolvedPushMessage message) {
        // On tablets the caller gets null instead of a notification, and no avatar is fetched.
        if (Utilities.isTablet(context)) return null;
        NotificationCompat.Builder builder = createBaseBuilder(message);

        Resources resources = context.getResources();
        builder.setContentTitle(resources.getString(R.string.refer_friend_notification_system_title, message.referrerName));
        // Only the title is formatted, with the referrer's name; the text takes no arguments.
        builder.setContentText(resources.getString(R.string.refer_friend_notification_system_text));

        return builder.build();
    }

    public final PendingIntent createViewIntent(ResolvedPushMessage message) {
        // The ids, type and tag travel as extras so the receiver can tell which notification was
        // tapped and what it refers to.
        Intent intent = new Intent("CloseNotificationBroadcastReceiver.VIEW_NOTIFICATION_ACTION")
                .setClass(context, NotificationCallbackBroadcastReceiver.class)
                .putExtra("extra_gcm_notification_primary_id", message.primaryId)
                .putExtra("extra_gcm_notification_tertiary_id", message.tertiaryId)
                .putExtra("extra_gcm_notification_type", message.type)
                .putExtra("extra_gcm_notification_tag", message.tag);
        return PendingIntent.getBroadcast(context, this.currentTimeSeconds(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final Bitmap loadAvatar(String avatarUrl) {
        // request the medium-sized image instead of the thumbnail
        avatarUrl = avatarUrl.replaceAll("thumb\\?", "medium\\?");

        // blockingGet holds the calling thread until the request and the decode finish.
        return (Bitmap) ApiProvider.getUserService().getHttpService()
                .get(avatarUrl)
                .flatMap(
                        input -> {
                            // decodeStream returns null for bytes it cannot decode, and that case
                            // becomes an empty result rather than a null item.
                            Bitmap bmp = BitmapFactory.decodeStream(input.source().inputStream(), null, ExifRotator.getDecodeOptions());
                            return bmp != null ? Maybe.just(bmp) : Maybe.empty();
                        }
                )
                .blockingGet();
    }

    public final int currentTimeSeconds() {
        // Milliseconds are divided by 1000 before the int cast, so 5,250 ms gives 5; the result
        // serves as the request code for the PendingIntents above.
        return (int) (System.currentTimeMillis() / 1000L);
    }
}
