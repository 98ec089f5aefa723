package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Applies saved edits to a bitmap one after the other: an edit sets a filter, and commit renders
 * the bitmap through it off screen, so the next edit starts from the result.
 */
public class BitmapEditor extends GPUImage {

    /**
     * Told when the editor's view has shown its image for the first time.
     */
    public interface OnImageLoadedListener {
        void onImageLoaded();
    }

    public GlFilter filter;
    public Bitmap bitmap;

    public BitmapEditor(Context context) {
        super(context);
        setFilter(new GlFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER));
    }

    /**
     * The filter the next commit renders with; a filter that is not a GlFilter leaves this null.
     */
    public GlFilter getFilter() {
        return filter;
    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter instanceof GlFilter ? (GlFilter) filter : null;
        super.setFilter(filter);
    }

    @Override
    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImage(bitmap);
    }

    /**
     * The bitmap with every committed edit.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The image with every edit: each edit commits its filter, so the current one changes nothing.
     */
    @Override
    public Bitmap getBitmapWithFilterApplied() {
        return bitmap;
    }

    /**
     * Renders the bitmap through the current filter and keeps the result; the filter goes back
     * to one that changes nothing.
     */
    public void commit() {
        Bitmap result = getBitmapWithFilterApplied(bitmap);
        setFilter(new GlFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER));
        setImage(result);
    }

    /**
     * Frees the image's texture; the committed bitmap stays readable.
     */
    public void release() {
        deleteImage();
    }
}
