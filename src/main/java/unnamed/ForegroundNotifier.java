package unnamed;

import com.brirotix.util.text.Text;

/**
 * Shows a push notification that arrives while the app is in front as an in-app notification:
 * its title and body, on the warning colour when the message is styled as a warning (1).
 */
public final class ForegroundNotifier {
    private static final ForegroundNotifier INSTANCE = new ForegroundNotifier();

    public static ForegroundNotifier getInstance() {
        return INSTANCE;
    }

    public void show(ResolvedPushMessage message) {
        NotificationBuilder builder = new NotificationBuilder();
        if (message.compactFlag == 1) {
            builder.error();
        } else {
            builder.withDefaults();
        }
        if (message.title != null) {
            builder.title(Text.ofString(message.title));
        }
        if (message.body != null) {
            builder.setText(message.body);
        }
        builder.show();
    }
}
