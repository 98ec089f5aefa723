/*
 * Draws onto a canvas with a given paint, and its factory builds one for a bounds rectangle.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface CanvasDrawer {
    void draw(Canvas canvas, Paint paint); 

    public interface Factory {
        CanvasDrawer create(Rect bounds); 
    } 
}
