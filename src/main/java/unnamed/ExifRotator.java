package unnamed;

/**
 * Helpers for images whose pixels must be turned by an EXIF orientation, given in degrees
 * (0, 90, 180 or 270).
 */
public final class ExifRotator {
    private ExifRotator() {
    }

    /**
     * True for a quarter or three-quarter turn, where the shown width is the stored height.
     */
    public static boolean swapsDimensions(int rotation) {
        return rotation == 90 || rotation == 270;
    }

    /**
     * Takes the four corners of a destination rectangle in the order top-left, top-right,
     * bottom-right, bottom-left, and returns them shifted by one corner per quarter turn, so a
     * polygon-to-polygon matrix from the unrotated bitmap corners draws the bitmap turned.
     */
    public static float[] rotateQuad(int rotation, float x0, float y0, float x1, float y1,
                                     float x2, float y2, float x3, float y3) {
        float[] corners = {x0, y0, x1, y1, x2, y2, x3, y3};
        int shift = ((rotation / 90) % 4 + 4) % 4;
        float[] quad = new float[8];
        for (int i = 0; i < 4; i++) {
            int from = (i + shift) % 4;
            quad[i * 2] = corners[from * 2];
            quad[i * 2 + 1] = corners[from * 2 + 1];
        }
        return quad;
    }
}
