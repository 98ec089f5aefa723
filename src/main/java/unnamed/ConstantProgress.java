/*
 * Progress provider whose getFraction returns the fraction fixed at construction, after passing it
 * through UploadQueueAdapter.passThrough.
 */
package unnamed;

import com.brirotix.ui.components.ProgressBar;

public final class ConstantProgress implements ProgressBar.ProgressProvider {
    public final float progress;

    public ConstantProgress(float progress) {
        this.progress = progress;
    }

    @Override // com.brirotix.ui.components.ProgressBar.ProgressProvider
    public final float getFraction() {
        float progress = this.progress;
        UploadQueueAdapter.passThrough(progress);
        return progress;
    }
}
