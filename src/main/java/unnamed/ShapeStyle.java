package unnamed;

import android.graphics.Path;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A stroke drawn over the image: its points as fractions of the image's width and height, its
 * width as a fraction of the image's width (the scale) and its colour, so that it can be drawn
 * again on the image at any size.
 */
public class ShapeStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    public final float scale;
    public final int color;
    public float[] points = new float[0];
    public int pointCount;

    public ShapeStyle(float scale, int color) {
        this.scale = scale;
        this.color = color;
    }

    public void addPoint(float x, float y) {
        if (points.length < (pointCount + 1) * 2) {
            points = Arrays.copyOf(points, Math.max(16, points.length * 2));
        }
        points[pointCount * 2] = x;
        points[pointCount * 2 + 1] = y;
        pointCount++;
    }

    /**
     * The stroke for an image of the given size whose top-left corner is at (cx, cy). A single
     * point becomes a dot.
     */
    public Path getPath(int width, int height, float cx, float cy) {
        Path path = new Path();
        for (int i = 0; i < pointCount; i++) {
            float x = cx + points[i * 2] * width;
            float y = cy + points[i * 2 + 1] * height;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (pointCount == 1) {
            path.lineTo(cx + points[0] * width + 0.1f, cy + points[1] * height);
        }
        return path;
    }

    public float getScale() {
        return scale;
    }

    /**
     * The stroke's colour.
     */
    public int getOffset() {
        return color;
    }
}
