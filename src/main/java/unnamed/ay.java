package unnamed;

import android.view.View;

public abstract class ay extends gx {

    public static final String[] a;

    static {
        a = new String[]{"android:visibilityPropagation:visibility", "android:visibilityPropagation:center"};
    }

    /**
     * Returns entry index of the stored center, 0 for x and 1 for y, or -1 when values or the
     * center is missing.
     */
    public static int d(ix values, int index) {
        if (values == null) return -1;
        int[] coordinates = (int[]) values.a.get("android:visibilityPropagation:center");
        if (coordinates == null) return -1;
        return coordinates[index];
    }

    /**
     * Reuses an existing "android:visibility:visibility" entry before asking the view.
     */
    @Override
    public void a(ix values) {
        View view = values.b;
        Integer visibility = (Integer) values.a.get("android:visibility:visibility");
        if (visibility == null) visibility = view.getVisibility();
        values.a.put("android:visibilityPropagation:visibility", visibility);
        int[] coords = new int[2];
        view.getLocationOnScreen(coords);
        // The center adds rounded translation and half the size, e.g. screen x 100, translationX
        // 10.4 and width 50 give 135.
        coords[0] += Math.round(view.getTranslationX());
        coords[0] += view.getWidth() / 2;
        coords[1] += Math.round(view.getTranslationY());
        coords[1] += view.getHeight() / 2;
        values.a.put("android:visibilityPropagation:center", coords);
    }

    @Override
    public String[] b() {
        return a;
    }

    public int e(ix values) {
        // A missing values object or visibility entry reads as View.GONE.
        if (values == null) return View.GONE;
        Integer visibility = (Integer) values.a.get("android:visibilityPropagation:visibility");
        if (visibility == null) return View.GONE;
        return visibility;
    }

    public int f(ix values) {
        return d(values, 0);
    }

    public int g(ix values) {
        return d(values, 1);
    }
}
