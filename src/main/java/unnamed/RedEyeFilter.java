/*
 * A red-eye filter step that holds a parameter array and the GPUImageView it is attached to.
 * attach stores the view and hands it to the callback. setParams pushes new values into the
 * ParamFilter and sets the filter on the view again if one is attached. getState returns a
 * RedEyeEffect only while attached, and unregister clears the view.
 */
package unnamed;

import com.brirotix.ui.components.FrameLayout;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class RedEyeFilter extends FilterChangedEvent {
    public final ParamFilter filter;
    public final ResultCallback<GPUImageView> callback;
    public float[] params = new float[0];

    public GPUImageView gpuImageView;

    public RedEyeFilter(ResultCallback<GPUImageView> callback) {
        super(FilterType.RED_EYE);
        this.callback = callback;
        // gpuFilter is inherited and read after the super constructor runs; the cast expects a
        // ParamFilter for the RED_EYE type.
        this.filter = (ParamFilter) gpuFilter;
    }

    @Override
    public Dispatchable getState() {
        if (gpuImageView != null) {
            return new RedEyeEffect(params, currentValue());
        }
        return null;
    }

    @Override
    public void attach(GPUImageView gpuImageView, FrameLayout canvas) {
        super.attach(gpuImageView, canvas);
        this.gpuImageView = gpuImageView;
        if (callback != null) {
            callback.onResult(gpuImageView);
        }
    }

    public void setParams(float[] params) {
        this.params = params;
        filter.setValues(params);
        applyValue(currentValue());
        if (gpuImageView != null) {
            gpuImageView.setFilter(filter);
        }
    }

    @Override
    public void unregister() {
        super.unregister();
        this.gpuImageView = null;
    }

}
