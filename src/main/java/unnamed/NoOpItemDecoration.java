package unnamed;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Draws only the cell's drawable. It intercepts no touches, binds nothing and never allows
 * dragging.
 */
public class NoOpItemDecoration implements SharedState {
   @Override
   public void draw(Canvas canvas, SharedState.Cell cell) {
      cell.drawable.draw(canvas);
   }

   @Override
   public boolean onInterceptTouch(SharedState.Cell cell, MotionEvent event) {
      return false;
   }

   @Override
   public void onBindItem(SharedState.Cell cell) {
   }

   @Override
   public boolean canDrag(SharedState.Cell cell) {
      return false;
   }
}
