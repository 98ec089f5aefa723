/*
 * Contract for attaching a GPUImageView with a preview frame, exposing state, saving and restoring
 * through Bundles, and unregistering.
 */
package unnamed;

import android.os.Bundle;

import com.brirotix.ui.components.FrameLayout;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public interface GpuImageBinder {
    void attach(GPUImageView imageView, FrameLayout previewer);
    void unregister();

    Dispatchable getState();

    void saveState(Bundle outState);

    void restoreState(Bundle savedState);
}
