package unnamed;

import android.content.Context;

public interface Initializer extends CoreComponent {
    /**
     * Single initialization entry point; the caller supplies all three arguments.
     */
    void initialize(Context ctx, bb fm, DeleteInfo info);
}
