package unnamed;

import android.content.Context;

/**
 * The process's developer options as last read; refresh reads them again.
 */
public final class RuntimeConfig {

    public static volatile RuntimeConfig instance;

    public final Context context;
    public volatile BaseDebugOptions options;

    public RuntimeConfig(Context context) {
        this.context = context;
        this.options = new DebugOptions(context);
    }

    public static RuntimeConfig get() {
        return get(ContextHolder.getAppContext());
    }

    public static RuntimeConfig get(Context context) {
        if (instance == null) {
            synchronized (RuntimeConfig.class) {
                if (instance == null) {
                    instance = new RuntimeConfig(context);
                }
            }
        }
        return instance;
    }

    public void refresh() {
        options = new DebugOptions(context);
    }

    /**
     * Whether the app shows its strings in the pseudo-locale, for layout testing.
     */
    public boolean isPseudo() {
        return options.isUseDebugLocale();
    }
}
