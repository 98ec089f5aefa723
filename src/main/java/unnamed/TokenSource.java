/*
 * Keeps one lazily created TokenSource per process, built with double-checked locking on a
 * volatile field so threads see a fully constructed instance.
 */
package unnamed;

import android.content.Context;

/**
 * Where this installation's push token comes from; one per process.
 */
public final class TokenSource {

    public static volatile TokenSource instance;

    public final Context context;

    public TokenSource(Context context) {
        this.context = context;
    }

    public static TokenSource getInstance(Context context) {
        if (instance == null) {
            synchronized (TokenSource.class) {
                if (instance == null) {
                    // Storing the application context keeps the singleton from holding the
                    // caller's activity or service.
                    instance = new TokenSource(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
