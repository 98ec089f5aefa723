/*
 * Places a crop overlay over the image shown in a GPUImageView and turns the chosen crop area into
 * a CropState. attach builds the overlay inside the container, then applies any aspect ratio or
 * crop area stored before the overlay existed. restoreState and setAspectRatio fill those pending
 * fields. getState reads the overlay's four crop values and returns no state when they cover the
 * whole image.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brirotix.imageediting.tools.crop.CropOverlayView;
import com.brirotix.ui.components.FrameLayout;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CropController implements GpuImageBinder {

    public CropOverlayView cropOverlay;
    public FrameLayout container;

    /**
     * Crop area restored from a Bundle; attach applies it once and then clears it.
     */
    public float[] savedCropParams;
    public AspectRatio cropAspect;

    @Override
    public void attach(final GPUImageView imageView, final FrameLayout container) {
        this.container = container;

        cropOverlay = new CropOverlayView(container.getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.container.addView(cropOverlay, params);

        // The image rectangle is where the filtered bitmap sits after being fitted into the view;
        // the overlay rectangle is the container's own bounds.
        final Rect imageRect = ImageFitUtils.getFitBounds(imageView.getGPUImage().getBitmapWithFilterApplied(), imageView);
        final Rect overlayRect = new Rect(container.getLeft(), container.getTop(), container.getRight(), container.getBottom());

        cropOverlay.setBitmapAndOverlayRectangles(imageRect, overlayRect);

        // The aspect ratio goes in before the saved area, so the restored area is the last value
        // set on the overlay.
        if (cropAspect != null) {
            setAspectRatio(cropAspect);
            cropAspect = null;
        }

        if (savedCropParams != null) {
            cropOverlay.setCurrentArea(savedCropParams[0], savedCropParams[1], savedCropParams[2], savedCropParams[3]);
            savedCropParams = null;
        }
    }

    public void setAspectRatio(final AspectRatio aspectRatio) {
        // Kept even when no overlay exists yet, so a later attach can apply it.
        this.cropAspect = aspectRatio;

        if (cropOverlay != null) {
            cropOverlay.setAspectRatio(aspectRatio.getWidth(), aspectRatio.getHeight());
            cropOverlay.refreshCropWindow();
        }
    }

    @Override
    public void unregister() {
        if (container != null) {
            // Removes every child of the container, not only the overlay; cropOverlay itself stays
            // set.
            container.removeAllViews();
        }
    }

    @Override
    public void saveState(final Bundle outState) {
        if (cropOverlay != null) {
            outState.putFloatArray("cropParams", cropOverlay.getCroppedParams());
        }
    }

    @Override
    public void restoreState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.savedCropParams = savedInstanceState.getFloatArray("cropParams");
        }
    }

    @Override
    public Dispatchable getState() {
        if (cropOverlay == null) {
            return null;
        }

        float[] cropParams = cropOverlay.getCroppedParams();
        // The values (0, 0, 1, 1) count as no crop: the overlay is removed and null is returned
        // instead of a CropState.
        boolean isFullCrop = cropParams[0] == 0 && cropParams[1] == 0 &&
                cropParams[2] == 1 && cropParams[3] == 1;

        if (isFullCrop) {
            unregister();
            return null;
        }

        return new CropState(
                cropParams[0], cropParams[1], cropParams[2], cropParams[3]
        );
    }
}
