/*
 * Draws a timer icon with a duration label beside it in the bottom-left corner of a media cell,
 * only for states whose mediaType is 2. update() formats the item's duration, builds a text Layout
 * and stores both the raw duration and the layout on the ActionEvent. draw() only reads that
 * cached layout, so nothing is drawn until update has run for the state. The icon drawable is
 * loaded on first draw and then reused for every cell this decorator draws.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.brirotix.R;

public class DurationLabelDecorator implements SharedState {

    public final Builder params;
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final DurationFormatter textLayoutCache = new DurationFormatter();
    public final int padding;
    public final int iconSpacing;

    public Drawable timerIcon;

    public DurationLabelDecorator(Builder params) {
        this.params = params;
        padding = Utilities.dpToPx(params.context, 6);
        iconSpacing = Utilities.dpToPx(params.context, 5);
        textPaint.setTypeface(TypefaceLoader.getTypeface(params.context.getResources(), 202));
        textPaint.setTextSize(Utilities.spToPx(params.context, 13));
        textPaint.setColor(ContextColors.getColor(params.context, R.color.white_60));
    }

    @Override
    public void draw(Canvas canvas, ActionEvent state) {
        // Drawing needs a mediaType 2 state, a bitmap holder, and a layout already stored by
        // update.
        if (state.mediaType != 2 ||
            state.bitmapHolder == null || state.labelLayout ==null) return;

        // Either of these two flags suppresses the label entirely.
        if (state.hasFlag(2048) || state.hasFlag(128)) return;

        //draw the timer icon
        final Rect bounds = state.bounds;

        // Loaded once and cached in the field, so the alpha of 128 of 255 and the white tint are
        // applied a single time.
        Drawable timer = this.timerIcon;
        if (timer==null) {
            timer = this.params.drawables.getDrawable(R.drawable.i_16_timer);
            this.timerIcon = timer;
            timer.setAlpha(128);
            timer.setTint(0xFFFFFFFF);
        }

        final int ix = bounds.left + padding;
        // The icon sits on the bottom padding line. For example, bounds.bottom 400, padding 12px
        // and icon height 32px give iy = 400 - 12 - 32 = 356.
        final int iy = bounds.bottom - padding - timer.getIntrinsicHeight();
        canvas.translate(ix, iy);
        timer.draw(canvas);
        // Each translate is undone right after drawing, so the canvas offset is unchanged for the
        // steps that follow.
        canvas.translate(-ix, -iy);

        //draw the text.
        final Layout layout = state.labelLayout;
        final int tx = ix + timer.getIntrinsicWidth() + iconSpacing;
        // Centres the text vertically on the icon. With an icon height of 32 and a layout height
        // of 20, ty = iy + (32 - 20)/2 = iy + 6.
        final int ty = iy + (timer.getIntrinsicHeight() - layout.getHeight())/2;
        canvas.translate(tx, ty);
        layout.draw(canvas);
        canvas.translate(-tx, -ty);
    }

    @Override
    public void onAction(ActionEvent state) {
    }

    @Override
    public boolean hitTest(ActionEvent state, MotionEvent event) {
        return false;
    }

    @Override
    public boolean update(ActionEvent state) {
        if (state.mediaType != 2) return false;

        final MediaItem5 item = state.item;
        long duration = item.getDuration();

        // labelValue acts as the cache key, so the layout is rebuilt only when the duration
        // changes. Returning true reports that the state changed.
        if (state.labelValue != duration) {
            state.labelValue = duration;
            final Layout newLayout = buildLayout(textLayoutCache.formatDuration(duration)
                 .resolve(params.context));
            state.labelLayout = newLayout;
            return true;
        }

        return false;
    }

    /**
     * isBoring returns metrics only for simple single-line text, and the BoringLayout is then
     * exactly metrics.width wide. Any other text falls back to a StaticLayout with
     * Integer.MAX_VALUE width, so it never wraps.
     */
    public final Layout buildLayout(CharSequence displayText) {
        final BoringLayout.Metrics metrics = BoringLayout.isBoring(displayText, textPaint);
        if (metrics!=null) {
            return new BoringLayout(displayText, textPaint, metrics.width, Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, metrics, false);
        }
        else {
            return new StaticLayout(displayText, textPaint, Integer.MAX_VALUE, StaticLayout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, false);
        }
    }

}
