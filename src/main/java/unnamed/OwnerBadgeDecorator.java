/*
 * Draws a role badge at an item's bottom-right corner and otherwise ignores touches, actions and
 * updates. Role 0 gets the owner icon, role 1 the co-owner icon, and any other role gets no badge.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.brirotix.R;

public class OwnerBadgeDecorator implements SharedState {
    public final SharedState.Builder drawableProvider;
    public final int badgeInset;

    public OwnerBadgeDecorator(Builder provider, int inset) {
        drawableProvider = provider;
        badgeInset = inset;
    }

    public final Drawable getBadgeDrawable(int role) {
        if (role == 0) {
            return drawableProvider.drawables.getDrawable(R.drawable.i_24_member_owner);
        }
        if (role == 1) {
            return drawableProvider.drawables.getDrawable(R.drawable.i_24_member_co_owner);
        }
        return null;
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent item, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, SharedState.ActionEvent item) {
        Rect rect = item.bounds;
        Drawable badgeDrawable = getBadgeDrawable(item.role);
        if (badgeDrawable != null) {
            // The badge's bottom-right corner ends badgeInset beyond the bounds. With right 100,
            // bottom 80, inset 4 and a 24x24 drawable, the canvas moves to (80, 60). Translating
            // back afterwards restores the canvas for later drawing.
            int right = (rect.right + badgeInset) - badgeDrawable.getIntrinsicWidth();
            int bottom = (rect.bottom + badgeInset) - badgeDrawable.getIntrinsicHeight();

            canvas.translate(right, bottom);
            badgeDrawable.draw(canvas);
            canvas.translate(-right, -bottom);
        }
    }

    @Override
    public void onAction(SharedState.ActionEvent item) {
    }

    @Override
    public boolean update(SharedState.ActionEvent item) {
        return false;
    }
}
