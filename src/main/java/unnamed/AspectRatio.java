package unnamed;

/**
 * A crop shape as width to height, such as 16 to 9 or a screen's pixel size. 0 to 0 leaves the
 * crop free; -1 to -1 stands for the shape of the image being cropped.
 */
public class AspectRatio {
    public static final AspectRatio FREE = new AspectRatio(0, 0);
    public static final AspectRatio ORIGINAL = new AspectRatio(-1, -1);

    public final int width;
    public final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The same shape turned a quarter, 4 to 3 becoming 3 to 4.
     */
    public AspectRatio rotated() {
        return new AspectRatio(height, width);
    }

    @Override
    public String toString() {
        return width + ":" + height;
    }
}
