/*
 * A serializable decoration that is first initialized with a Context and then drawn onto a Canvas.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

import java.io.Serializable;

public interface CanvasDecoration extends Serializable {
    void draw(Canvas canvas, Integer num, float f, int i);

    void initialize(Context context);
}
