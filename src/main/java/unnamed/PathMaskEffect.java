package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Arrays;
import java.util.List;

/**
 * Masks the editor's image with a set of paths: configures the filter, renders the paths into an
 * alpha mask and hands the mask to the filter.
 */
public class PathMaskEffect implements Dispatchable
{
    /**
     * Builds the mask from the paths in list order, and maskShape supplies the filter class the
     * editor must end up with.
     */
    public final FilterType maskShape;
    public final List<ShapeStyle> paths;
    public final float[] params;

    public PathMaskEffect(FilterType maskShape, List<ShapeStyle> paths, float... values)
    {
        this.maskShape = maskShape;
        this.paths = paths;
        // Copies the values so that later changes to the caller's array do not alter the filter
        // parameters.
        this.params = Arrays.copyOf(values, values.length);
    }

    /**
     * Applies the filter configuration and the path mask to the editor, then commits and releases it.
     *
     * @param editor The image editor to apply the image mask to.
     */
    @Override
    public void dispatch(BitmapEditor editor)
    {
        GlFilter filter = editor.getFilter();

        // Compares exact classes, so a subclass of the required filter is replaced too.
        if (!filter.getClass().equals(maskShape.getFilterClass()))
        {
            // Replace the filter when it is not of the type this mask needs
            filter = maskShape.createFilter();
            editor.setFilter(filter);
        }

        maskShape.applyParams(filter, params);
        Bitmap bitmap = editor.getBitmap();
        // ALPHA_8 keeps only coverage and is as large as the editor's bitmap, so the mask lines up
        // with the image pixel for pixel.
        Bitmap shapeMask = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(shapeMask);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float cx = 0F;
        float cy = 0F;

        for (ShapeStyle path : paths)
        {
            // Each path is built for the mask size with centre 0, 0. The stroke scales with the
            // mask width: scale 0.01 on a 1000 px mask gives 10.
            canvas.drawPath(path.getPath(width, height, cx, cy), new PaintBuilder(path.getScale() * width, path.getOffset()).build());
        }

        // Only a filter that implements BitmapCallback receives the mask; with any other filter
        // the mask goes unused.
        if (filter instanceof BitmapCallback)
        {
            ((BitmapCallback)filter).onBitmap(shapeMask);
        }

        // Commits before release, and the editor must not be used after release.
        editor.commit();
        editor.release();
    }
}
