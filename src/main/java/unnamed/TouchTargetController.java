/*
 * Holds a view that subclasses adapt for touch handling. Subclasses convert between raw screen and
 * local points, report scale and orientation, take a scroll offset, run start and stop, and find a
 * typed target at a point. Only setTouchListener is concrete; it puts the listener directly on the
 * held view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

public abstract class TouchTargetController {

  public final View view;

  public TouchTargetController(View view) {
    this.view = view;
  }

  public void setTouchListener(View.OnTouchListener listener) {
    view.setOnTouchListener(listener);
  }

  public abstract boolean isEnabled();

  public abstract Context getContext();

  public abstract void onStart();

  public abstract void onStop();

  public abstract int getOrientation();

  public abstract Point toLocalPoint(float rawX, float rawY);

  public abstract Point toScreenPoint(float x, float y);

  public abstract void setScrollOffset(int scrollOffset);

  public abstract float getScale();

  public abstract void bindTouchListener(View.OnTouchListener listener);

  public abstract Point adjustPoint(Point point, float rawX);

  public abstract <D> D findTarget(Class<D> type, Point point);
}
