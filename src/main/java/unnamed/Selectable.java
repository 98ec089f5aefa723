package unnamed;

import android.content.Context;

/**
 * A screen whose items can be selected.
 */
public interface Selectable {
    Context getContext();
}
