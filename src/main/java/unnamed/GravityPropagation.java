/*
 * Computes a start delay for each view in a visibility transition, so views appear or disappear in
 * a wave measured from a gravity edge. startTransition takes the end values of an appearing view
 * or the start values of a disappearing one. It measures the view's distance from the edge plus
 * its offset from the epicenter and divides that by the scene's width or height. The transition
 * duration is then scaled by that fraction and divided by distanceFactor. Appearing views get
 * positive delays; disappearing views get negative ones.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;
import androidx.transition.VisibilityPropagation;

public class GravityPropagation extends VisibilityPropagation
{
    /**
     * Larger values shrink the delays; with 3, a view a full scene size away waits a third of the
     * duration.
     */
    public float distanceFactor = 3.0F;
    public int gravity = Gravity.BOTTOM;

    @Override
    public long startTransition(ViewGroup scene, Transition transition, TransitionValues startValues, TransitionValues endValues)
    {
        if (startValues == null && endValues == null)
        {
            return 0;
        }

        Rect epicenter = transition.getEpicenter();
        int sign;
        TransitionValues values;
        // A view that is not visible at the start and has end values counts as appearing (sign
        // +1). Everything else, including a view with only start values, counts as disappearing
        // (sign -1).
        if (endValues != null && getVisibility(startValues) != View.VISIBLE)
        {
            sign = 1;
            values = endValues;
        }
        else
        {
            sign = -1;
            values = startValues;
        }

        int viewX = getCenterX(values);
        int viewY = getCenterY(values);

        int[] loc = new int[2];
        scene.getLocationOnScreen(loc);
        int rootX = loc[0] + Math.round(scene.getTranslationX());
        int rootY = loc[1] + Math.round(scene.getTranslationY());
        int rootWidth = rootX + scene.getWidth();
        int rootHeight = rootY + scene.getHeight();

        int xEpicenter, yEpicenter;

        if (epicenter != null)
        {
            xEpicenter = epicenter.centerX();
            yEpicenter = epicenter.centerY();
        } else {
            // rootWidth and rootHeight hold the right and bottom edges, so this is the scene's
            // center on screen.
            xEpicenter = (rootX + rootWidth) / 2;
            yEpicenter = (rootY + rootHeight) / 2;
        }

        float distance = calculateDistance(scene, viewX, viewY, xEpicenter, yEpicenter, rootX, rootY, rootWidth, rootHeight);
        float max = getPropagationSize(scene);
        float distanceFraction = distance / max;

        long duration = transition.getDuration();
        // A negative duration, meaning unset, is treated as 300 ms.
        if (duration < 0)
        {
            duration = 300;
        }

        // Example: duration 300, sign 1, factor 3 and fraction 0.5 give round(300 / 3 * 0.5) = 50
        // ms.
        return Math.round((duration * sign) / distanceFactor * distanceFraction);
    }

    public final int calculateDistance(View view, int viewX, int viewY, int epiCenterX, int epiCenterY, int rootX, int rootY, int rootWidth, int rootHeight)
    {
        int distance = 0;
        int gravity = this.gravity;

        // START and END are resolved to LEFT or RIGHT according to the view's layout direction.
        if (gravity == Gravity.START)
        {
            if (ViewUtils.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL)
            {
                gravity = Gravity.RIGHT;
            }
            else
            {
                gravity = Gravity.LEFT;
            }
        }
        else if (gravity == Gravity.END)
        {
            if (ViewUtils.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL)
            {
                gravity = Gravity.LEFT;
            }
            else
            {
                gravity = Gravity.RIGHT;
            }
        }

        switch (gravity)
        {
            case Gravity.LEFT:
                distance = rootWidth - viewX + Math.abs(epiCenterY - viewY);
                break;
            case Gravity.RIGHT:
                distance = viewX - rootX + Math.abs(epiCenterY - viewY);
                break;

            case Gravity.TOP:
                distance = rootHeight - viewY + Math.abs(epiCenterX - viewX);
                break;
            // Example for BOTTOM: viewY 400, rootY 100 and a horizontal offset of 50 from the
            // epicenter give a distance of 350.
            case Gravity.BOTTOM:
                distance = viewY - rootY + Math.abs(epiCenterX - viewX);
                break;
        }

        // Any other gravity leaves distance at 0, which gives a zero delay.
        return distance;
    }

    public final int getPropagationSize(ViewGroup scene)
    {
        // Horizontal gravities divide by the scene's width; all others divide by its height.
        if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT ||
            gravity == Gravity.START || gravity == Gravity.END)
        {
            return scene.getWidth();
        }

        return scene.getHeight();
    }

    public void setGravity(int gravity)
    {
        this.gravity = gravity;
    }
}
