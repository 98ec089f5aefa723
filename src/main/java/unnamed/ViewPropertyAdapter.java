/*
 * Sends each view property operation to the View's transition-specific calls. Alpha and visibility
 * go through transition alpha and transition visibility, bounds through setLeftTopRightBottom, and
 * matrix mapping through transformMatrixToGlobal and transformMatrixToLocal.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

public class ViewPropertyAdapter extends ViewHelperApi23 {

    public ViewPropertyAdapter() {}

    @Override
    public float getAlpha(View object) {
        // Transition alpha is separate from the view's own alpha, so the value read here does not
        // reflect setAlpha.
        return object.getTransitionAlpha();
    }

    @Override
    public void setAnimationMatrix(View view, Matrix matrix) {
        view.setAnimationMatrix(matrix);
    }

    @Override
    public void setBounds(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public void setAlpha(View object, float value) {
        object.setTransitionAlpha(value);
    }

    @Override
    public void setVisibility(View object, int value) {
        object.setTransitionVisibility(value);
    }

    @Override
    public void mapMatrixToGlobal(View object, Matrix value) {
        object.transformMatrixToGlobal(value);
    }

    @Override
    public void mapMatrixToLocal(View object, Matrix value) {
        object.transformMatrixToLocal(value);
    }

}
