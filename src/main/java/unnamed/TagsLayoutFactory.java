/*
 * Returns its single ShapeBuilder on every create call, after MiDriveSettingsTagsLayout builds a
 * rounded shape for the given rect into it, so every drawer returned is the same object.
 */
package unnamed;

import android.graphics.Rect;

import com.brirotix.midrive.settings.MiDriveSettingsTagsLayout;

public final class TagsLayoutFactory implements CanvasDrawer.Factory {
    public final ShapeBuilder layoutHost;

    public TagsLayoutFactory(ShapeBuilder layoutHost) {
        this.layoutHost = layoutHost;
    }

    @Override
    public final CanvasDrawer create(Rect rect) {
        ShapeBuilder drawer = layoutHost;
        MiDriveSettingsTagsLayout.buildRoundedShape(drawer, rect);
        return drawer;
    }
}
