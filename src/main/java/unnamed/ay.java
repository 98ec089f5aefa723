/*
 * Transition propagation that records each view's visibility and on-screen center. The center is
 * stored as an int pair that the d, f and g methods read back as -1 when missing.
 */
package unnamed;

import android.view.View;
import androidx.transition.TransitionPropagation;
import androidx.transition.TransitionValues;

public abstract class ay extends TransitionPropagation {

    public static final String[] a;

    static {
        a = new String[]{"android:visibilityPropagation:visibility", "android:visibilityPropagation:center"};
    }

    /**
     * Returns -1 when the values or the stored center are absent; index 0 is x and index 1 is y.
     */
    public static int d(TransitionValues values, int index) {
        if (values == null) return -1;
        int[] coordinates = (int[]) values.values.get("android:visibilityPropagation:center");
        if (coordinates == null) return -1;
        return coordinates[index];
    }

    @Override
    public void captureValues(TransitionValues values) {
        View view = values.view;
        Integer visibility = (Integer) values.values.get("android:visibility:visibility");
        // A visibility already captured by a visibility transition takes priority over the view's
        // current state.
        if (visibility == null) visibility = view.getVisibility();
        values.values.put("android:visibilityPropagation:visibility", visibility);
        int[] coords = new int[2];
        // The center adds the rounded translation and half the size: location x 100, translation
        // 4.6 and width 50 give 100 + 5 + 25 = 130.
        view.getLocationOnScreen(coords);
        coords[0] += Math.round(view.getTranslationX());
        coords[0] += view.getWidth() / 2;
        coords[1] += Math.round(view.getTranslationY());
        coords[1] += view.getHeight() / 2;
        values.values.put("android:visibilityPropagation:center", coords);
    }

    @Override
    public String[] getPropagationProperties() {
        return a;
    }

    /**
     * Missing values or a missing stored visibility are reported as View.GONE.
     */
    public int e(TransitionValues values) {
        if (values == null) return View.GONE;
        Integer visibility = (Integer) values.values.get("android:visibilityPropagation:visibility");
        if (visibility == null) return View.GONE;
        return visibility;
    }

    public int f(TransitionValues values) {
        return d(values, 0);
    }

    public int g(TransitionValues values) {
        return d(values, 1);
    }
}
