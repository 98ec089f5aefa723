package unnamed;

/**
 * The size, in pixels, that an image request should deliver, usually the size of the view that
 * shows it.
 */
public class TargetSize {
    public final int width;
    public final int height;
    /**
     * An exact size lets the loader scale a larger decoded bitmap down to this size; a non-exact
     * one accepts whatever resolution the source gives.
     */
    public boolean exact;
    /**
     * True for sizes asked by a preloader, which warms the caches without showing the image.
     */
    public boolean preload;
    public boolean aspectFit;
    public int blurRadius;

    public TargetSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public TargetSize setExact(boolean exact) {
        this.exact = exact;
        return this;
    }

    public TargetSize setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }

    public boolean isDownscaleAllowed() {
        return exact;
    }

    public boolean isAspectFit() {
        return aspectFit;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public boolean isLandscape() {
        return width > height;
    }

    @Override
    public String toString() {
        return "TargetSize{" + width + "x" + height + (exact ? ", exact" : "") + '}';
    }
}
