package unnamed;

import android.graphics.Bitmap;

/**
 * Arrays come from and go back to the garbage collector, so both array release methods do nothing.
 * Bitmaps are recycled on release.
 */
public class AndroidBitmapAllocator implements BitmapPool.BitmapAllocator {
    @Override
    public int[] allocateInts(int size) {
        return new int[size];
    }

    @Override
    public void releaseBytes(byte[] bytes) {
    }

    @Override
    public Bitmap allocate(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void releaseInts(int[] ints) {
    }

    @Override
    public void release(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public byte[] allocateBytes(int size) {
        return new byte[size];
    }
}
