/*
 * Animates an object along a Path through a float fraction property. Setting a value finds the
 * point that far along the measured path and hands it to the wrapped PointF property.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

public class PathAnimProperty<T> extends Property<T, Float> {

    public final PathMeasure pathMeasure;
    public final float pathLength;
    public final float[] point = new float[2];
    public final PointF tempPoint = new PointF();
    public final Property<T, PointF> pointProperty;
    public float fraction;

    public PathAnimProperty(Property<T, PointF> pointProperty, Path path) {
        super(Float.class, pointProperty.getName());
        this.pointProperty = pointProperty;
        // Passing false measures the path as drawn, without joining its end back to its start.
        pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();
    }

    @Override
    public Float get(T object) {
        return this.fraction;
    }

    @Override
    public void set(T object, Float value) {
        fraction = value;
        // The fraction is scaled by the total length, e.g. 0.25 on a 200-unit path gives the point
        // at distance 50. The tangent isn't needed, so null is passed.
        pathMeasure.getPosTan(fraction * pathLength, point, null);
        tempPoint.x = point[0];
        tempPoint.y = point[1];
        pointProperty.set(object, tempPoint);
    }

}
