/*
 * Hands out one lazily created Path and clears it on every getPath call, so the same object is
 * reused each time.
 */
package unnamed;

import android.graphics.Path;

public abstract class PathHolder implements PathProvider {

    public transient Path path;

    public Path getPath() {
        if (this.path == null) {
            this.path = new Path();
        }

        // reset path
        this.path.reset();
        return this.path;
    }
}
