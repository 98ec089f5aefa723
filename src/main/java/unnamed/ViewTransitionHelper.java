/*
 * Adds and removes a ghost view for a transition, using GhostViewApi28 on API 28 exactly and
 * GhostViewCompat on every other level. Both methods branch on the same check, so removal goes
 * through the same class that did the adding.
 */
package unnamed;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class ViewTransitionHelper {
    public static GhostViewHandle createTransition(View view, ViewGroup sceneRoot, Matrix parentMatrix) {
        if (Build.VERSION.SDK_INT == 28) {
            return GhostViewApi28.add(view, sceneRoot, parentMatrix);
        }
        return GhostViewCompat.add(view, sceneRoot, parentMatrix);
    }

    public static void clearTransition(View view) {
        if (Build.VERSION.SDK_INT == 28) {
            GhostViewApi28.remove(view);
        } else {
            GhostViewCompat.remove(view);
        }
    }
}
