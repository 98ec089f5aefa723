package unnamed;

import androidx.core.view.ViewCompat;

/**
 * The name the app's views use for AndroidX's ViewCompat, for invalidating on the next
 * animation frame and reading the window's system UI flags.
 */
public class ThemeColors extends ViewCompat {
}
