/*
 * Callbacks for cancel, touch, selection changes and dismissal of a view.
 */
package unnamed;

import android.view.View;

public interface ViewActionCallback {
  void onCancel();

  boolean onTouch(View view);

  void onSelectionChanged(boolean selected);

  void onDismiss();
}
