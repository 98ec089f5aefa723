package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for images whose pixels must be turned to show upright. Some methods take the turn in
 * degrees (0, 90, 180 or 270), the others the EXIF orientation value (1 to 8: 1 upright, 3 upside
 * down, 6 and 8 a quarter turn either way, 2, 4, 5 and 7 the same mirrored).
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

    /**
     * True for the EXIF orientations 5 to 8, whose stored width is the shown height.
     */
    public static boolean isRotated(int exifOrientation) {
        return exifOrientation >= 5 && exifOrientation <= 8;
    }

    /**
     * The bitmap turned and mirrored to show upright for the EXIF orientation; the same bitmap for
     * 1 or an unknown value.
     */
    public static Bitmap rotate(Bitmap bitmap, int exifOrientation) {
        Matrix matrix = new Matrix();
        switch (exifOrientation) {
            case 2:
                matrix.setScale(-1, 1);
                break;
            case 3:
                matrix.setRotate(180);
                break;
            case 4:
                matrix.setScale(1, -1);
                break;
            case 5:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 6:
                matrix.setRotate(90);
                break;
            case 7:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case 8:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The turn in degrees that the image at uri needs, from its EXIF orientation; 0 when it has
     * none.
     */
    public static int getRotation(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                case 6:
                case 5:
                    return 90;
                case 3:
                case 4:
                    return 180;
                case 8:
                case 7:
                    return 270;
                default:
                    return 0;
            }
        }
    }

    /**
     * Decodes the image at uri and turns it upright; null when it can't be read or decoded.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            int orientation = in != null
                    ? new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1) : 1;
            return rotate(bitmap, orientation);
        } catch (IOException e) {
            return bitmap;
        }
    }

    /**
     * Options for decoding a whole image at full quality.
     */
    public static BitmapFactory.Options getDecodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }
}
