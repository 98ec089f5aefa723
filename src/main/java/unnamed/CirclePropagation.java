/*
 * Computes each view's start delay for a visibility transition from its distance to the
 * transition's epicenter, or to the scene root's center when there is none. That distance, as a
 * fraction of the scene root's diagonal, scales the transition duration divided by
 * propagationSpeed. The delay is negated when the view is taken from its start values.
 */
package unnamed;

import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;
import androidx.transition.VisibilityPropagation;

public class CirclePropagation extends VisibilityPropagation {

  /**
   * Divides the delay, so a larger value shortens every delay; at 3 the farthest view waits a
   * third of the duration.
   */
  public float propagationSpeed = 3.0f;

  public static float distance(float x1, float y1, float x2, float y2) {
    float x = x1 - x2;
    float y = y1 - y2;
    return (float) Math.sqrt((x * x) + (y * y));
  }

  @Override
  public long getStartDelay(ViewGroup sceneRoot, Transition transition,
      TransitionValues startValues, TransitionValues endValues) {
    if (startValues == null && endValues == null) {
      return 0;
    }
    int direction = 1;
    TransitionValues positionValues;
    // Start values are used when there are no end values or when the start visibility is 0
    // (View.VISIBLE); that case flips the sign of the delay.
    if (endValues == null || getViewVisibility(startValues) == 0) {
      positionValues = startValues;
      direction = -1;
    } else {
      positionValues = endValues;
    }

    // Center of the transitioning view
    int viewCenterX = getViewX(positionValues);
    int viewCenterY = getViewY(positionValues);

    // Find the epicenter of the transition. If there is no epicenter, use the center of
    // the scene
    Rect epicenter = transition.getEpicenter();
    int epicenterX, epicenterY;
    if (epicenter != null) {
      epicenterX = epicenter.centerX();
      epicenterY = epicenter.centerY();
    } else {
      int[] loc = new int[2];
      sceneRoot.getLocationOnScreen(loc);
      // Width/2 is integer division before the float translation is added; for example, a root at
      // screen x 0 with width 1081 and no translation gives epicenterX 540.
      epicenterX = Math.round(loc[0] + (sceneRoot.getWidth() / 2) + sceneRoot.getTranslationX());
      epicenterY = Math.round(loc[1] + (sceneRoot.getHeight() / 2) + sceneRoot.getTranslationY());
    }

    // For example, a 300x400 scene root has a 500 px diagonal, so a view 250 px from the epicenter
    // gets a fraction of 0.5.
    float distanceFraction = distance(viewCenterX, viewCenterY, epicenterX, epicenterY)
        / distance(0, 0, sceneRoot.getWidth(), sceneRoot.getHeight());
    long duration = transition.getDuration();

    if (duration < 0) {
      // A negative duration falls back to 300 ms.
      duration = 300;
    }
    // Continuing the example, 300 ms at speed 3 and a fraction of 0.5 give 50 ms, or -50 ms for a
    // view taken from its start values.
    return Math.round((duration * direction) / propagationSpeed * distanceFraction);
  }
}
