/*
 * Draws a fixed-size pill, green with white text, that carries the "new item" label. All sizes are
 * computed once in the constructor from the builder's context. Drawing happens only when the event
 * has flag 512 set. The badge ignores actions and touches.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.brirotix.R;

public class NewItemBadge implements SharedState {

    public final Rect bounds;
    public final Paint fillPaint;
    public final Layout textLayout;
    public final int paddingX, offsetY;

    public NewItemBadge(Builder styles) {
        // The top-left corner stays at 0,0, so the rectangle is drawn at the canvas's current
        // origin.
        bounds = new Rect();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        final Context context = styles.context;
        final int pad = Utilities.dpToPx(context, 8.0F);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextColors.getColor(context, R.color.green));

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextColors.getColor(context, R.color.white));
        textPaint.setTypeface(TypefaceLoader.getTypeface(context.getResources(), 205));
        textPaint.setTextSize(Utilities.spToPx(context, 10.0F));
        textLayout = createLayout(context.getString(R.string.midrive_content_new_item_badge), textPaint);

        bounds.bottom = Utilities.dpToPx(context, 24.0F);

        // The width is the text width plus padding on each side. For example, 40 px of text with
        // an 8 px pad gives `right` = 56.
        bounds.right = textLayout.getWidth() + 2 * pad;
        paddingX = pad;
        // This value centres the text vertically inside the 24 dp height.
        offsetY = bounds.centerY() - textLayout.getHeight() / 2;
    }

    @Override
    public void onAction(ActionEvent e) {
    }

    @Override
    public boolean update(ActionEvent e) {
        return false;
    }

    @Override
    public boolean hitTest(ActionEvent e, MotionEvent ev) {
        // Returns false for every touch, so the badge never claims a touch event.
        return false;
    }

    @Override
    public void draw(Canvas canvas, ActionEvent e) {
        if (!e.hasFlag(512)) {
            return;
        }

        canvas.drawRect(bounds, fillPaint);
        // The canvas is shifted to the text origin and then shifted back, so callers see their
        // canvas unchanged.
        canvas.translate(paddingX, offsetY);
        textLayout.draw(canvas);
        canvas.translate(-paddingX, -offsetY);
    }

    public final Layout createLayout(CharSequence text, TextPaint paint) {
        // Single-line text that `BoringLayout` accepts gets that lighter layout. Other text gets a
        // `StaticLayout` whose width is the rounded-up desired width, which keeps each line
        // unwrapped.
        BoringLayout.Metrics boring = BoringLayout.isBoring(text, paint);
        if (boring != null) {
            return new BoringLayout(text, paint, boring.width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, boring, false);
        } else {
            int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
            return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
    }
}
