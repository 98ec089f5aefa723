package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

/**
 * The view helper of transitions from API 21: bounds, visibility, the animation matrix, and
 * matrices between a view's own coordinates and the window's. Later levels override what their
 * platform does natively.
 */
public class BaseViewCompat extends TransitionAlphaHelper {

    public static boolean animationMatrixSupported = true;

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
