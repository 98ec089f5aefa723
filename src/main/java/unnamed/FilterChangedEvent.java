package unnamed;

import android.os.Bundle;

import com.brirotix.ui.components.FrameLayout;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * A filter chosen in the editor: its GL filter, shown on the preview while attached, and the
 * values the user has set, which become the operation that is applied to the image.
 */
public class FilterChangedEvent implements GpuImageBinder {
    public final FilterType filterType;
    public final GlFilter gpuFilter;
    public float[] values;
    public GPUImageView previewView;

    public FilterChangedEvent(FilterType filterType) {
        this.filterType = filterType;
        this.gpuFilter = filterType.createFilter();
        FilterParameter[] parameters = filterType.getParameters();
        values = new float[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            values[i] = parameters[i].defaultValue;
        }
        filterType.applyParams(gpuFilter, values);
    }

    @Override
    public Dispatchable getState() {
        return new FilterOperation(filterType, currentValue());
    }

    /**
     * Shows the filter on the preview. The canvas over the preview is for filters that draw
     * controls of their own.
     */
    @Override
    public void attach(GPUImageView gpuImageView, FrameLayout canvas) {
        previewView = gpuImageView;
        gpuImageView.setFilter(gpuFilter);
    }

    public float[] currentValue() {
        return values.clone();
    }

    public void applyValue(float... values) {
        this.values = values.clone();
        filterType.applyParams(gpuFilter, values);
        if (previewView != null) {
            previewView.requestRender();
        }
    }

    @Override
    public void unregister() {
        previewView = null;
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putFloatArray("filterValues", values);
    }

    @Override
    public void restoreState(Bundle savedState) {
        float[] saved = savedState.getFloatArray("filterValues");
        if (saved != null) {
            applyValue(saved);
        }
    }
}
