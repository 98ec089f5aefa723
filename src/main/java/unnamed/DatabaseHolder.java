/*
 * Lazily creates one process-wide holder bound to the application context, then points its
 * dispatcher at the EventOwner instance for that context.
 */
package unnamed;

import android.content.Context;

public final class DatabaseHolder extends MediaCacheEventSender {

    public Context context;
    public static DatabaseHolder instance;

    public DatabaseHolder(Context context) {
        this.context = context;
    }

    public static DatabaseHolder getInstance(Context context) {
        if (instance == null) {
            // The current notifier is replaced with null during construction, so the holder is
            // built with no notifier in place. The caller's notifier is put back afterwards.
            OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier(null);
            instance = new DatabaseHolder(context.getApplicationContext());
            instance.initHelper();
            OnViewChangedNotifier.replaceNotifier(previousScope);
        }

        return instance;
    }

    public final void initHelper() {
        this.dispatcher = EventOwner.getInstance(context);
    }
}
