/*
 * Pairs a ShapeStyle with the Path and Paint used to draw it. The fields are public and mutable,
 * and the getters return those same references.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

public class PathShape {


    public ShapeStyle shape;
    public Path path;
    public Paint paint;


    public PathShape(ShapeStyle shape, Path path, Paint paint) {
        this.shape = shape;
        this.path = path;
        this.paint = paint;
    }

    public ShapeStyle getShape() {
        return shape;
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }
}
