/*
 * Routes view transition operations (alpha, bounds, matrices, visibility) to one helper chosen by
 * API level when the class loads. It also exposes two Property objects, so animators can drive
 * transition alpha and clip bounds through the same static methods. The overlay getters pick an
 * API 18 class or an older fallback on each call.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

public class ViewUtils2 {
    public static TransitionViewHelper impl;
    public static final Property<View, Float> translationAlphaProperty;
    public static final Property<View, Rect> clipBoundsProperty;


    static {
        // Levels are checked from newest down, so the first match wins; below 19 the base
        // TransitionViewHelper is used.
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new ViewPropertyAdapter();
        } else if (Build.VERSION.SDK_INT >= 23) {
            impl = new ViewHelperApi23();
        } else if (Build.VERSION.SDK_INT >= 22) {
            impl = new ViewBoundsCompat();
        } else if (Build.VERSION.SDK_INT >= 21) {
            impl = new BaseViewCompat();
        } else if (Build.VERSION.SDK_INT >= 19) {
            impl = new TransitionAlphaHelper();
        } else {
            impl = new TransitionViewHelper();
        }

        // get and set go through getTransitionAlpha and setTransitionAlpha, so animating this
        // property reaches impl.
        translationAlphaProperty = new Property<View, Float>(Float.class, "translationAlpha") {

            @Override
            public Float get(View view) {
                return getTransitionAlpha(view);
            }


            @Override
            public void set(View object, Float value) {
                setTransitionAlpha(object, value);
            }
        };

        // Clip bounds reads and writes are delegated to ThemeColors at every API level.
        clipBoundsProperty = new Property<View, Rect>(Rect.class, "clipBounds") {

            @Override
            public Rect get(View object) {
                return ThemeColors.getClipBounds(object);
            }


            @Override
            public void set(View object, Rect value) {
                ThemeColors.setClipBounds(object, value);
            }
        };
    }

    public static void clearNonTransform(View v) {
        impl.onFinish(v);
    }

    /**
     * API 18 and up wraps the view in ViewOverlayApi18; older levels fall back to
     * ViewOverlayFactory.
     */
    public static DrawableOverlayHost getTransitionView(View v) {
        if (Build.VERSION.SDK_INT >= 18) {
            return new ViewOverlayApi18(v);
        }
        return ViewOverlayFactory.create(v);
    }

    public static float getTransitionAlpha(View v) {
        return impl.getAlpha(v);
    }

    public static WindowOverlay getWindowOverlay(View v) {
        if (Build.VERSION.SDK_INT >= 18) {
            return new WindowOverlayApi18(v);
        }
        // Below API 18 the overlay is built from the view's window token, which is null while the
        // view is detached.
        return new WindowOverlayLegacy(v.getWindowToken());
    }

    public static void resetTransform(View v) {
        impl.onPrepare(v);
    }

    public static void setMatrix(View v, Matrix matrix) {
        impl.setAnimationMatrix(v, matrix);
    }

    public static void setLeftTopRightBottom(View v, int left, int top, int right, int bottom) {
        impl.setBounds(v, left, top, right, bottom);
    }

    public static void setTransitionAlpha(View view, float alpha) {
        impl.setAlpha(view, alpha);
    }

    public static void setLeft(View view, int left) {
        impl.setVisibility(view, left);
    }

    /**
     * Both matrix methods hand the Matrix to impl, which maps it to global or to local
     * coordinates.
     */
    public static void setInverseMatrix(View v, Matrix matrix) {
        impl.mapMatrixToGlobal(v, matrix);
    }

    public static void setInverseMatrixFrom(View v, Matrix matrix) {
        impl.mapMatrixToLocal(v, matrix);
    }
}
