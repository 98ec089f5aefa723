package unnamed;

import com.brirotix.ui.components.ProgressBar;

/**
 * Progress for a ProgressBar, read from a source each time the bar draws. The bar always gets a
 * fraction from 0 to 1: a source that is not ready (no total yet, which gives NaN) reads as 0.
 */
public class ProgressProvider implements ProgressBar.ProgressProvider {

    public final ProgressBar.ProgressProvider source;

    public ProgressProvider(ProgressBar.ProgressProvider source) {
        this.source = source;
    }

    @Override
    public float getFraction() {
        float fraction = source.getFraction();
        if (Float.isNaN(fraction) || fraction < 0f) {
            return 0f;
        }
        return Math.min(fraction, 1f);
    }
}
