package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A turn and mirroring to replay on the full image, as the orientation tool showed it: the image
 * is mirrored first, then turned clockwise by rotation degrees (0, 90, 180 or 270).
 */
public class RotationSnapshot implements Dispatchable {
    private static final long serialVersionUID = 1L;

    public final int rotation;
    public final boolean flipHorizontal;
    public final boolean flipVertical;

    public RotationSnapshot(int rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    @Override
    public void dispatch(BitmapEditor bitmapEditor) {
        Bitmap bitmap = bitmapEditor.getBitmap();
        Matrix matrix = new Matrix();
        matrix.postScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f);
        matrix.postRotate(rotation);
        bitmapEditor.setImage(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }
}
