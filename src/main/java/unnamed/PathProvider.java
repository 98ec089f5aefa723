package unnamed;

import android.graphics.Path;

/**
 * Hands out a Path to draw with.
 */
public interface PathProvider {
    Path getPath();
}
