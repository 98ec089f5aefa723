/*
 * Callbacks for a drag handle's start, each move by dx and dy, and end.
 */
package unnamed;

import com.brirotix.ui.components.DragHandle;

public interface DragHandleListener {
  void onDragStart(DragHandle handle);
  void onDragEnd(DragHandle handle);
  void onDragMove(DragHandle handle, int dx, int dy);
}
