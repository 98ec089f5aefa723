package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.brirotix.R;

/**
 * The first layer of a media cell: fills the cell's bounds with the placeholder colour, so a cell
 * shows as a tile while its picture loads and around a picture that does not cover it.
 */
public class PlaybackBehavior implements SharedState {

    public final Paint paint = new Paint();

    public PlaybackBehavior(Builder params) {
        this.paint.setColor(ContextColors.getColor(params.context, R.color.black_10));
    }

    @Override
    public boolean update(ActionEvent event) {
        return false;
    }

    @Override
    public void onAction(ActionEvent event) { /* do nothing */ }

    @Override
    public void draw(Canvas canvas, ActionEvent event) {
        canvas.drawRect(event.bounds, paint);
    }

    @Override
    public boolean hitTest(ActionEvent event, MotionEvent motionEvent) {
        return false;
    }
}
