/*
 * SharedState cell handler that only draws the cell's foreground drawable. It never claims
 * touches, ignores actions, and its update always returns false.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.MotionEvent;

public class NoOpItemDecoration implements SharedState {
   @Override
   public void draw(Canvas canvas, SharedState.ActionEvent cell) {
      cell.foreground.draw(canvas);
   }

   @Override
   public boolean hitTest(SharedState.ActionEvent cell, MotionEvent event) {
      return false;
   }

   @Override
   public void onAction(SharedState.ActionEvent cell) {
   }

   @Override
   public boolean update(SharedState.ActionEvent cell) {
      return false;
   }
}
