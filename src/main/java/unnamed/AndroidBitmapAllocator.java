/*
 * Supplies Glide's GIF decoder with freshly allocated int arrays, byte arrays and bitmaps on every
 * request, with no pooling. Released arrays are dropped, while a released bitmap is recycled to
 * free its pixel memory.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

public class AndroidBitmapAllocator implements GifDecoder.BitmapProvider {
    @Override
    public int[] obtainIntArray(int size) {
        return new int[size];
    }

    @Override
    public void release(byte[] bytes) {
    }

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void release(int[] ints) {
    }

    @Override
    public void release(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public byte[] obtainByteArray(int size) {
        return new byte[size];
    }
}
