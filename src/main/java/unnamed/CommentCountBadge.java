/*
 * Draws a comment icon in the bottom-right corner of an item's bounds, with a green rounded badge
 * showing the new-comment count, and makes that corner tappable. draw and hitTest both skip items
 * with no comments and items shown while selection mode is on. A hit records the corner square as
 * the touch bounds, and onAction passes the event's item to the callback. Count text layouts are
 * built on demand and cached for small counts.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.brirotix.R;

public class CommentCountBadge implements SharedState {

    public final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint textPaint = new TextPaint();
    public final RectF badgeRect = new RectF();
    public final BoringLayout.Metrics metrics = new BoringLayout.Metrics();
    /**
     * Layouts for counts 0 to 15, filled lazily by getCountLayout; larger counts get a new layout
     * on every draw.
     */
    public final Layout[] layoutCache = new Layout[16];

    public final SharedState.Builder host;
    public final ResultCallback<MediaItem5> callback;
    /**
     * Side of the square icon and touch area at the item's bottom-right corner, 32dp.
     */
    public final int badgeSize;
    public final int badgeHeight;
    public final int badgeOffsetY;
    public final int padding;

    public CommentCountBadge(
            final SharedState.Builder host,
            final ResultCallback<MediaItem5> callback) {
        this.host = host;
        this.callback = callback;

        final Context context = host.context;
        badgeSize = Utilities.dpToPx(context, 32.0F);
        badgeHeight = Utilities.dpToPx(context, 15.0F);
        // Negative, so the badge starts 6dp above the icon's top edge.
        badgeOffsetY = Utilities.dpToPx(context, -6.0F);
        padding = Utilities.dpToPx(context, 4.0F);

        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setColor(ContextColors.getColor(context, R.color.green));

        textPaint.setTypeface(TypefaceLoader.getTypeface(context.getResources(), 205));
        textPaint.setTextSize(Utilities.spToPx(context, 10.0F));
        textPaint.setColor(ContextColors.getColor(context, R.color.white));
    }

    @Override
    public boolean update(final SharedState.ActionEvent e) {
        return false;
    }

    @Override
    public void onAction(final SharedState.ActionEvent e) {
        final MediaItem5 item = e.item;
        callback.onResult(item);
    }

    @Override
    public void draw(final Canvas canvas, final SharedState.ActionEvent e) {
        if (!isBadgeVisible(e)) {
            return;
        }

        final Drawable buttonDrawable = host.drawables.getDrawable(R.drawable.i_24_other_comment_white);
        final Rect bounds = e.bounds;
        // Centers the icon in the badgeSize square at the corner. With a 96px square and a 72px
        // icon, buttonX is bounds.right - 84, which is 12px in from the square's left edge.
        final int buttonX = bounds.right - (badgeSize + buttonDrawable.getIntrinsicWidth()) / 2;
        final int buttonY = bounds.bottom - (badgeSize + buttonDrawable.getIntrinsicHeight()) / 2;
        canvas.translate(buttonX, buttonY);
        buttonDrawable.draw(canvas);
        canvas.translate(-buttonX, -buttonY);

        final int commentCount = e.newComments;
        if (commentCount != 0) {
            final Layout layout = getCountLayout(commentCount);
            // The badge is centered horizontally on the icon's left edge: left = buttonX - padding
            // - w/2 and right = buttonX + padding + w/2. A 20px-wide count with 12px padding
            // therefore spans buttonX - 22 to buttonX + 22.
            badgeRect.left = buttonX - padding - layout.getWidth() / 2;
            badgeRect.top = buttonY + badgeOffsetY;
            badgeRect.right = badgeRect.left + padding * 2 + layout.getWidth();
            badgeRect.bottom = badgeRect.top + badgeHeight;

            final float rx = badgeHeight / 2.0F;
            final float ry = badgeHeight / 2.0F;
            canvas.drawRoundRect(badgeRect, rx, ry, badgePaint);

            final int translateX = (int) badgeRect.left + padding;
            final int translateY = (int) badgeRect.centerY() - layout.getHeight() / 2;
            canvas.translate(translateX, translateY);
            layout.draw(canvas);
            canvas.translate(-translateX, -translateY);
        }
    }

    @Override
    public boolean hitTest(
            final SharedState.ActionEvent e, final MotionEvent event) {
        if (!isBadgeVisible(e)) {
            return false;
        }

        final Rect bounds = e.bounds;
        // The hit area is the half-open square [right - badgeSize, right) by [bottom - badgeSize,
        // bottom), independent of the count badge drawn above the icon.
        final int buttonLeft = bounds.right - badgeSize;
        final int buttonTop = bounds.bottom - badgeSize;
        final int buttonRight = bounds.right;
        final int buttonBottom = bounds.bottom;

        final int touchX = (int) event.getX();
        final int touchY = (int) event.getY();

        if (touchX >= buttonLeft && touchX < buttonRight &&
                touchY >= buttonTop && touchY < buttonBottom) {
            e.setTouchBounds(buttonLeft, buttonTop, buttonRight, buttonBottom);
            return true;
        }

        return false;
    }

    public final Layout getCountLayout(final int commentCount) {
        final Layout cachedLayout;
        // Counts of 16 or more bypass the cache.
        final boolean fromCache = commentCount < layoutCache.length;
        if (fromCache) {
            cachedLayout = layoutCache[commentCount];
        } else {
            cachedLayout = null;
        }

        if (cachedLayout != null) {
            return cachedLayout;
        }

        final String text = String.valueOf(commentCount);

        // isBoring fills the shared metrics object when the text fits one plain line. Otherwise a
        // StaticLayout with unbounded width is used, so the text never wraps.
        final BoringLayout.Metrics boringLayout = BoringLayout.isBoring(text, textPaint, metrics);
        final Layout layout;
        if (boringLayout != null) {
            final BoringLayout.Metrics layoutMetrics = boringLayout;
            layout = BoringLayout.make(text, textPaint, layoutMetrics.width,
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, layoutMetrics, false);
        } else {
            layout = new StaticLayout(text, textPaint, Integer.MAX_VALUE,
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        }

        if (fromCache) {
            layoutCache[commentCount] = layout;
        }

        return layout;
    }

    public final boolean isBadgeVisible(final SharedState.ActionEvent event) {
        // Visibility depends on totalComments, while the number drawn is newComments; with
        // comments but none new, only the icon shows.
        return event.totalComments != 0 && !event.isSelectionMode();
    }
}
