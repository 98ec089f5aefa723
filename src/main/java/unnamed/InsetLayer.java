package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.brirotix.R;

/**
 * Marks the active cell with a frame drawn inside its bounds, inset by the given dp. The cell is
 * active while it carries flag 8; otherwise nothing is drawn.
 */
public class InsetLayer implements SharedState {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect frame = new Rect();
    public final int inset;

    public InsetLayer(Builder params, int insetDp) {
        final Context context = params.context;
        this.inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, insetDp, context.getResources().getDisplayMetrics());
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(inset / 2f);
        this.paint.setColor(ContextColors.getColor(context, R.color.white));
    }

    @Override
    public boolean update(ActionEvent presenter) {
        return false;
    }

    @Override
    public void onAction(ActionEvent presenter) { /* do nothing */ }

    @Override
    public void draw(Canvas canvas, ActionEvent presenter) {
        if (!presenter.hasFlag(8)) {
            return;
        }
        frame.set(presenter.bounds);
        frame.inset(inset, inset);
        canvas.drawRect(frame, paint);
    }

    @Override
    public boolean hitTest(ActionEvent presenter, MotionEvent event) {
        return false;
    }
}
