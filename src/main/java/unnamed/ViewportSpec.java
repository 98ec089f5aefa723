package unnamed;

/**
 * The area a viewer page is laid out in: its size in pixels, the rotation in degrees and whether
 * the content is fitted inside it.
 */
public final class ViewportSpec {
    public final int width;
    public final int height;
    public final float rotation;
    public final boolean fitInside;

    public ViewportSpec(int width, int height, float rotation, boolean fitInside) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.fitInside = fitInside;
    }
}
