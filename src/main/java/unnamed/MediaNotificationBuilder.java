/*
 * Builds the media-player look of a notification as a NotificationCompat.Style. On API 21 and up,
 * apply hands the platform Notification.MediaStyle the compact action indices and the session
 * token, and both view methods return null so no custom RemoteViews are used. Below 21, compact
 * and expanded RemoteViews are built from mBuilder's actions, each action turned into one button
 * by makeActionView. The ongoing flag shows a cancel button wired to cancelIntent in those views,
 * and below 21 it also marks the notification ongoing. The setters return this for chaining.
 */
package unnamed;

import com.brirotix.R;
import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;
import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

public class MediaNotificationBuilder extends NotificationCompat.Style {
    /**
     * Has no setter; set it before the style is applied, since apply and both view builders read
     * it.
     */
    public boolean ongoing;

    public PendingIntent cancelIntent;
    public int[] compactActionIndices = null;
    public MediaSessionCompat.Token mediaSessionToken;

    @Override
    public void apply(NotificationBuilderWithBuilderAccessor builder) {
        if(Build.VERSION.SDK_INT >= 21) {
            Notification.MediaStyle style = configureStyle(new Notification.MediaStyle());
            builder.getBuilder().setStyle(style);
        } else if(ongoing)
            builder.getBuilder().setOngoing(true);
    }

    @Override
    public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builder) {
        if(Build.VERSION.SDK_INT >= 21)
            return null;
        return makeCompactView();
    }

    @Override
    public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builder) {
        if(Build.VERSION.SDK_INT >= 21)
            return null;
        return makeExpandedView();
    }

    public Notification.MediaStyle configureStyle(Notification.MediaStyle style) {
        if(compactActionIndices != null)
            style.setShowActionsInCompactView(compactActionIndices);
        if(mediaSessionToken != null)
            style.setMediaSession((MediaSession.Token) mediaSessionToken.getToken());
        return style;
    }

    public RemoteViews makeExpandedView() {
        // At most five actions are shown and any extras are left out. getBigLayoutId picks the
        // narrow layout for up to three actions: 2 actions use
        // notification_template_big_media_narrow, 4 use notification_template_big_media.
        int actionCount = Math.min(mBuilder.mActions.size(), 5);
        RemoteViews content = applyStandardTemplate(false, getBigLayoutId(actionCount), false);
        // Clears the template's action container before adding buttons, so only these actions
        // appear.
        content.removeAllViews(R.id.media_actions);
        if(actionCount > 0) {
            for(int i = 0; i < actionCount; ++i) {
                RemoteViews button = makeActionView(mBuilder.mActions.get(i));
                content.addView(R.id.media_actions, button);
            }
        }

        if(ongoing) {
            // 0 and 8 are View.VISIBLE and View.GONE; the button is dimmed by calling its setAlpha
            // with the cancel_button_image_alpha integer resource.
            content.setViewVisibility(R.id.cancel_action, 0);
            content.setInt(R.id.cancel_action, "setAlpha", mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
            content.setOnClickPendingIntent(R.id.cancel_action, cancelIntent);
        } else
            content.setViewVisibility(R.id.cancel_action, 8);
        return content;
    }

    public RemoteViews makeCompactView() {
        int N = mBuilder.mActions.size();
        RemoteViews content = applyStandardTemplate(false, getMediaLayoutId(), true);
        // Only the first three compact indices are used, and no buttons at all when no indices
        // were set.
        final int actionCount = compactActionIndices != null ? Math.min(compactActionIndices.length, 3) : 0;
        content.removeAllViews(R.id.media_actions);
        if(actionCount > 0) {
            for(int i = 0; i < actionCount; i++) {
                // The check compares the slot number with the action count: indices {0, 1} with
                // one action throws at i = 1 with "action 1 out of bounds (max 0)".
                if(i >= N) {
                    throw new IllegalArgumentException(String.format("setShowActionsInCompactView: action %d out of bounds (max %d)", new Object[]{Integer.valueOf(i), Integer.valueOf(N - 1)}));
                } else {
                    NotificationCompat.Action action = mBuilder.mActions.get(compactActionIndices[i]);
                    final RemoteViews button = makeActionView(action);
                    content.addView(R.id.media_actions, button);
                }
            }
        }

        if(ongoing) {
            // The end padder and the cancel button take turns, so exactly one of them is visible.
            content.setViewVisibility(R.id.end_padder, 8);
            content.setViewVisibility(R.id.cancel_action, 0);
            content.setOnClickPendingIntent(R.id.cancel_action, cancelIntent);
            content.setInt(R.id.cancel_action, "setAlpha", mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
        } else {
            content.setViewVisibility(R.id.end_padder, 0);
            content.setViewVisibility(R.id.cancel_action, 8);
        }

        return content;
    }

    public final RemoteViews makeActionView(NotificationCompat.Action action) {
        // The result of a(), when non-null, becomes the click intent of action0; e() supplies the
        // icon resource and j() the content description.
        boolean actionIntentNull = action.a() == null;
        RemoteViews button = new RemoteViews(mBuilder.mContext.getPackageName(), R.layout.notification_media_action);
        int iconId = action.e();
        button.setImageViewResource(R.id.action0, iconId);
        if(!actionIntentNull)
            button.setOnClickPendingIntent(R.id.action0, action.a());
        // RemoteViews.setContentDescription exists only from API 15, hence the check.
        if(Build.VERSION.SDK_INT >= 15)
            button.setContentDescription(R.id.action0, action.j());

        return button;
    }

    public int getBigLayoutId(int actionNum) {
        return actionNum <= 3 ? R.layout.notification_template_big_media_narrow : R.layout.notification_template_big_media;
    }

    public int getMediaLayoutId() {
        return R.layout.notification_template_media;
    }

    public MediaNotificationBuilder setCancelIntent(PendingIntent cancelIntent) {
        this.cancelIntent = cancelIntent;
        return this;
    }

    public MediaNotificationBuilder setMediaSession(MediaSessionCompat.Token mediaSessionToken) {
        this.mediaSessionToken = mediaSessionToken;
        return this;
    }

    public MediaNotificationBuilder setCompactActionIndices(int ... indices) {
        // The varargs array is stored as given, so later changes a caller makes to an array it
        // passed show up here.
        this.compactActionIndices = indices;
        return this;
    }
}
