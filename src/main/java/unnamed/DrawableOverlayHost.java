package unnamed;

import android.graphics.drawable.Drawable;

/** Interface encapsulating registration of overlay drawables. */
public interface DrawableOverlayHost {

  /**
   * Registers a drawable as an overlay, and remove takes it off again.
   */
  void add(Drawable overlay);

  void remove(Drawable overlay);
}
