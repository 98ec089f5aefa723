package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outlines for views that clip to their outline or cast a shadow. getDefault is the oval inside the
 * view's bounds, so a square view clipped to it shows round; getOutlineProvider is the view's
 * bounds, so a view without a background still casts a shadow when raised.
 */
public final class OutlineProviders {

  private static final ViewOutlineProvider OVAL = new ViewOutlineProvider() {
    @Override
    public void getOutline(View view, Outline outline) {
      outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
  };

  private OutlineProviders() {
  }

  public static ViewOutlineProvider getDefault() {
    return OVAL;
  }

  public static ViewOutlineProvider getOutlineProvider() {
    return ViewOutlineProvider.BOUNDS;
  }
}
