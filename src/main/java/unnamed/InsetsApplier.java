/*
 * A factory that applies the given rect to one fixed InsetsDrawer and hands back that same
 * instance on every create call.
 */
package unnamed;

import android.graphics.Rect;

public final class InsetsApplier implements CanvasDrawer.Factory {
    public final InsetsDrawer target;

    public InsetsApplier(InsetsDrawer target) {
        super();
        this.target = target;
    }

    @Override
    public final CanvasDrawer create(Rect rect) {
        InsetsSupport.Applier.apply(this.target, rect);
        return this.target;
    }
}
