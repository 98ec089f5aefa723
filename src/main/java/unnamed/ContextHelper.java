/*
 * Keeps one process-wide ContextHelper built on the application context, with its controller taken
 * from EventOwner.getInstance.
 */
package unnamed;

import android.content.Context;

public final class ContextHelper extends PlaybackCommands {

    public Context context;
    public static ContextHelper instance;

    public ContextHelper(Context context) {
        this.context = context;
    }

    public static ContextHelper getInstance(Context context) {
        if (instance == null) {
            // The current EventDispatcher is cleared while the instance is built and initialized,
            // then restored.
            EventDispatcher prev_disp = EventDispatcher.swapCurrent(null);
            instance = new ContextHelper(context.getApplicationContext());
            instance.initialize();
            EventDispatcher.swapCurrent(prev_disp);
        }
        return instance;
    }

    public final void initialize() {
        controller = EventOwner.getInstance(context);
    }
}
