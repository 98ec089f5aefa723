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

    /**
     * True when an image of this size can fill the target without being scaled up: an aspect-fit
     * target needs one side as large as its own, a cropping target needs both.
     */
    public boolean fits(int imageWidth, int imageHeight) {
        if (aspectFit) {
            return imageWidth >= width || imageHeight >= height;
        }
        return imageWidth >= width && imageHeight >= height;
    }

    /**
     * The largest power-of-two sample size whose decoded image still fits this target; 1 when
     * even the halved image would not.
     */
    public int computeSampleSize(int imageWidth, int imageHeight) {
        int sampleSize = 1;
        while (imageWidth / (sampleSize * 2) > 0 && imageHeight / (sampleSize * 2) > 0
                && fits(imageWidth / (sampleSize * 2), imageHeight / (sampleSize * 2))) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    @Override
    public String toString() {
        return "TargetSize{" + width + "x" + height + (exact ? ", exact" : "") + '}';
    }
}
