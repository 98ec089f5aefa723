package unnamed;

import com.brirotix.app.AppActivity;
import com.brirotix.util.text.Text;

/**
 * Builds an in-app notification and shows it in the activity in front, through the notification
 * controller. The style picks the background: the default one, success, error or a suggestion.
 */
public class NotificationBuilder {

    public final BackEvent event = new BackEvent();
    public OnClickListener<AppActivity> onClick;
    public OnClickListener<AppActivity> onDismiss;

    public NotificationBuilder() {
        event.backgroundRes = android.R.color.darker_gray;
    }

    public NotificationBuilder withDefaults() {
        event.backgroundRes = android.R.color.darker_gray;
        return this;
    }

    public NotificationBuilder success() {
        event.backgroundRes = android.R.color.holo_green_dark;
        return this;
    }

    public NotificationBuilder error() {
        event.backgroundRes = android.R.color.holo_red_dark;
        return this;
    }

    /**
     * A drive suggestion: taller, so that its picture fits.
     */
    public NotificationBuilder asSuggestion() {
        event.backgroundRes = android.R.color.holo_blue_dark;
        event.largeHeight = true;
        return this;
    }

    public NotificationBuilder withSound() {
        event.sound = true;
        return this;
    }

    public NotificationBuilder withVibration() {
        event.vibrate = true;
        return this;
    }

    /**
     * Stays until the user taps it; it cannot be swiped away.
     */
    public NotificationBuilder setOngoing() {
        event.persistent = true;
        return this;
    }

    /**
     * A notification with an id is not shown again while one with the same id is on screen.
     */
    public NotificationBuilder id(int id) {
        event.id = id;
        return this;
    }

    /**
     * The kind of notification, by which a screen decides whether to show it.
     */
    public NotificationBuilder setType(int type) {
        event.type = type;
        return this;
    }

    public NotificationBuilder title(int resId, Object... args) {
        event.title = Text.ofResource(resId, args);
        return this;
    }

    public NotificationBuilder title(Text title) {
        event.title = title;
        return this;
    }

    public NotificationBuilder pluralTitle(int resId, int quantity, Object... args) {
        event.title = Text.ofPlural(resId, quantity, args);
        return this;
    }

    public NotificationBuilder setText(int resId, Object... args) {
        event.text = Text.ofResource(resId, args);
        return this;
    }

    public NotificationBuilder setText(Text text) {
        event.text = text;
        return this;
    }

    public NotificationBuilder setPluralText(int resId, int quantity, Object... args) {
        event.text = Text.ofPlural(resId, quantity, args);
        return this;
    }

    public NotificationBuilder setText(String text) {
        event.text = Text.ofString(text);
        return this;
    }

    /**
     * The content binds the title and text itself.
     */
    public NotificationBuilder setContent(NameFormatter content) {
        event.textBinder = content;
        return this;
    }

    public NotificationBuilder setAvatar(ImageOrigin avatar) {
        event.icon = avatar;
        return this;
    }

    public NotificationBuilder setAction(OnClickListener<AppActivity> onClick) {
        this.onClick = onClick;
        return this;
    }

    public NotificationBuilder setOnDismiss(OnClickListener<AppActivity> onDismiss) {
        this.onDismiss = onDismiss;
        return this;
    }

    public BackEvent build() {
        if (onClick != null || onDismiss != null) {
            event.action = new ClickHook(onClick, onDismiss);
        }
        return event;
    }

    public void show() {
        ServiceLocator.from(ContextHolder.getAppContext()).getNotificationController().post(build());
    }

    /**
     * The notification view's hook: a tap on the notification resumes it, and a dismissal of a
     * notification that waits for one (it is locked) pauses it.
     */
    public static final class ClickHook implements ActivityHook {
        public final OnClickListener<AppActivity> onClick;
        public final OnClickListener<AppActivity> onDismiss;

        public ClickHook(OnClickListener<AppActivity> onClick, OnClickListener<AppActivity> onDismiss) {
            this.onClick = onClick;
            this.onDismiss = onDismiss;
        }

        @Override
        public void onCreate(AppActivity activity) {
        }

        @Override
        public void onResume(AppActivity activity) {
            if (onClick != null) {
                onClick.onClick(activity);
            }
        }

        @Override
        public void onPause(AppActivity activity) {
            if (onDismiss != null) {
                onDismiss.onClick(activity);
            }
        }

        @Override
        public boolean isActive() {
            return onClick != null;
        }

        @Override
        public boolean canHandleBack() {
            return false;
        }

        @Override
        public boolean isLocked() {
            return onDismiss != null;
        }
    }
}
