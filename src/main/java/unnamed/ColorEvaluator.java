package unnamed;

import android.animation.ArgbEvaluator;

/**
 * The name the app's animations use for the platform's ArgbEvaluator, which interpolates colours
 * channel by channel; getInstance() gives its shared instance.
 */
public class ColorEvaluator extends ArgbEvaluator {
}
