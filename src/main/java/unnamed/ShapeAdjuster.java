/*
 * Factory whose create returns its stored ShapeDrawer itself, after passing that drawer, the
 * stored factor and the requested Rect to a Layout's applyBounds.
 */
package unnamed;

import android.graphics.Rect;

public final class ShapeAdjuster implements CanvasDrawer.Factory {
    public final ShapeDrawer drawer;
    public final float factor;

    public ShapeAdjuster(ShapeDrawer drawer, float factor) {
        this.drawer = drawer;
        this.factor = factor;
    }

    @Override
    public final CanvasDrawer create(Rect rect) {
        ShapeDrawer drawer = this.drawer;
        ((ShapeRenderer.Layout) null).applyBounds(drawer, factor, rect);
        return drawer;
    }
}
