package unnamed;

/**
 * Told by a {@link TouchGestureDetector} of pinches, drags and flings.
 */
public interface GestureListener {
    void onScale(float scaleFactor, float focusX, float focusY);

    void onScroll(float dx, float dy);

    /**
     * The velocities come negated, in pixels per second.
     */
    void onFling(float x, float y, float velocityX, float velocityY);
}
