package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * Holds one PageState per page target. A page's state records in the "page_states" preferences,
 * under the page's title, that the user has seen it, so the record outlives the process.
 */
public final class PageStateRegistry {

    private static final PageStateRegistry INSTANCE = new PageStateRegistry();

    public final HashMap<PageTarget, PageState> states = new HashMap<>();

    public static PageStateRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized PageState get(PageTarget target) {
        PageState state = states.get(target);
        if (state == null) {
            state = () -> ContextHolder.getAppContext().getSharedPreferences("page_states", Context.MODE_PRIVATE)
                    .edit().putBoolean(target.title, true).apply();
            states.put(target, state);
        }
        return state;
    }
}
