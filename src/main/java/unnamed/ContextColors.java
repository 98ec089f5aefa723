package unnamed;

import androidx.core.content.ContextCompat;

/**
 * The name the app's views use for AndroidX's ContextCompat: colours, drawables, colour state
 * lists and permission checks come from its static methods.
 */
public class ContextColors extends ContextCompat {
}
