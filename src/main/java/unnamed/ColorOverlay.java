package unnamed;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brirotix.R;

public class ColorOverlay implements BadgeDecorator {
    public final int overlayColor;

    public ColorOverlay(BadgeDecorator.DecorationParams params) {
        super();
        this.overlayColor = c6.d(params.context, R.color.green_70);
    }

    @Override
    public void drawOverlay(Canvas canvas, BadgeDecorator.DrawTarget target) {
        // The whole canvas is tinted only when the target carries flag 1024. Otherwise nothing is
        // drawn.
        if(target.hasFlag(1024)) {
            canvas.drawColor(this.overlayColor);
        }
    }

    @Override
    public void onAttach(BadgeDecorator.DrawTarget target) {
    }

    /**
     * Never intercepts or consumes touches, so input reaches the target.
     */
    @Override
    public boolean onIntercept(BadgeDecorator.DrawTarget target) {
        return false;
    }

    @Override
    public boolean onTouchEvent(BadgeDecorator.DrawTarget target, MotionEvent event) {
        return false;
    }
}
