/*
 * Shows something inside a container view and dismisses it; EMPTY does nothing for either call.
 */
package unnamed;

import android.view.View;

public interface Dismissible {
  Dismissible EMPTY = new Dismissible() {
    @Override
    public void show(View container, Runnable dismissAction) {}
    @Override
    public void dismiss() {}
  };

  void show(View container, Runnable dismissAction);

  void dismiss();
}
