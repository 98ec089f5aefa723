package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import java.util.WeakHashMap;

/**
 * The view helper of transitions. Transition alpha for platforms without
 * View.setTransitionAlpha: the view's own alpha is saved while a transition runs, and the
 * transition alpha is applied on top of it. It also sets a view's bounds, visibility and
 * animation matrix, and maps matrices between a view's own coordinates and the window's; later
 * levels override what their platform does natively.
 */
public class TransitionViewHelper {

    /** The alpha each view had before its transition started. */
    public final WeakHashMap<View, Float> savedAlpha = new WeakHashMap<>();

    public static boolean animationMatrixSupported = true;

    public float getAlpha(View view) {
        Float saved = savedAlpha.get(view);
        return saved != null && saved != 0f ? view.getAlpha() / saved : view.getAlpha();
    }

    public void setAlpha(View view, float alpha) {
        Float saved = savedAlpha.get(view);
        view.setAlpha(saved != null ? saved * alpha : alpha);
    }

    /** Saves the view's alpha before a transition changes it. */
    public void onPrepare(View view) {
        if (!savedAlpha.containsKey(view)) {
            savedAlpha.put(view, view.getAlpha());
        }
    }

    /** Forgets the saved alpha once a visible view's transition has ended. */
    public void onFinish(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            savedAlpha.remove(view);
        }
    }

    /**
     * Each edge is set on its own, so layout listeners may see the bounds change in steps.
     */
    public void setBounds(View v, int left, int top, int right, int bottom) {
        v.setLeft(left);
        v.setTop(top);
        v.setRight(right);
        v.setBottom(bottom);
    }

    public void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * After the first NoSuchMethodError every later call does nothing.
     */
    @SuppressLint("NewApi")
    public void setAnimationMatrix(View view, Matrix matrix) {
        if (animationMatrixSupported) {
            try {
                view.setAnimationMatrix(matrix);
            } catch (NoSuchMethodError error) {
                animationMatrixSupported = false;
            }
        }
    }

    /**
     * Turns a matrix in the view's coordinates into one in the window's, through every parent.
     */
    public void mapMatrixToGlobal(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            mapMatrixToGlobal(parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            matrix.preConcat(viewMatrix);
        }
    }

    /**
     * The reverse of mapMatrixToGlobal; a view matrix that can't be inverted is left out.
     */
    public void mapMatrixToLocal(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            mapMatrixToLocal(parentView, matrix);
            matrix.postTranslate(parentView.getScrollX(), parentView.getScrollY());
        }
        matrix.postTranslate(-view.getLeft(), -view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            Matrix inverted = new Matrix();
            if (viewMatrix.invert(inverted)) {
                matrix.postConcat(inverted);
            }
        }
    }
}
