package unnamed;

import android.content.Context;

/**
 * Runs when the application's base context is attached, before any other component: it makes
 * sure the process has its debug options read, so the first configuration uses them.
 */
public final class Bootstrap {

    private Bootstrap() {
    }

    public static void initialize(Context application) {
        RuntimeConfig.get(application).refresh();
    }
}
