package unnamed;

import android.graphics.Path;

/**
 * One repeated piece of a frame border, such as a dash, a dot or a heart, built for a stroke
 * width.
 */
public interface BorderPattern {
    /**
     * The piece's outline, starting at 0, 0.
     */
    Path buildPath(float strokeWidth);

    /**
     * How far apart the pieces are laid along a side.
     */
    float stepWidth(float strokeWidth);
}
