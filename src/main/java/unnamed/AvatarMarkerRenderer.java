/*
 * Draws a fallback avatar into an event's bounds when the event has no bitmap. It uses the
 * placeholder drawable fetched through the host's drawable cache, or a filled circle in the paint
 * color when the placeholder resource is 0. It ignores actions, never asks for redraws and never
 * claims touches.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.brirotix.R;

public class AvatarMarkerRenderer implements SharedState {

    public final Paint paint;
    public final Builder host;
    public final int placeholderRes;

    public AvatarMarkerRenderer(Builder host, int avatarColorRes, int placeholderRes) {
        this.host = host;
        this.placeholderRes = placeholderRes;
        paint = new Paint();
        // setColor takes a resolved ARGB int, so the value passed here must already be a color, as
        // the one-argument constructor supplies through getColor.
        paint.setColor(avatarColorRes);
        paint.setStyle(Paint.Style.FILL);
    }

    public AvatarMarkerRenderer(Builder host) {
        this(host,
            host.context.getResources().getColor(R.color.white),
            R.drawable.i_48_avatar_default_round);
    }

    @Override
    public void draw(Canvas canvas, ActionEvent m) {
        // Nothing is drawn once the event holds a bitmap.
        if (m.bitmapHolder != null) {
            return;
        }
        Rect r = m.bounds;
        if (placeholderRes != 0) {
            Drawable placeholder = getPlaceholder();
            placeholder.setBounds(r);
            placeholder.draw(canvas);
        } else {
            // The radius is half the bounds width, computed in integer math, so a width of 49
            // gives radius 24.
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, this.paint);
        }
    }

    public final Drawable getPlaceholder() {
        return this.host.drawables.getDrawable(this.placeholderRes);
    }

    @Override
    public void onAction(ActionEvent m) {}

    @Override
    public boolean update(ActionEvent m) {
        return false;
    }

    @Override
    public boolean hitTest(ActionEvent m, MotionEvent me) {
        return false;
    }

}
