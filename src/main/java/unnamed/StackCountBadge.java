/*
 * Draws a rounded badge, holding a stack icon and a pluralized photo count, near an item's
 * top-left corner, and handles taps on it. update reads the count from the target's UploadBatch,
 * rebuilds the text layout only when the count changes, and records the batch's finished state in
 * flag 32. draw uses that flag to choose the active or inactive color for the icon and text.
 * hitTest recomputes the badge rectangle and claims touches inside it, and onAction passes the
 * target's item to the result callback. bounds is scratch state rewritten by each draw and hit
 * test rather than kept per target.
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
import androidx.core.content.ContextCompat;

import com.brirotix.R;

public class StackCountBadge implements SharedState
{
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Supplies the context and the DrawableCache used for the icons.
     */
    public final SharedState.Builder callback;
    public final ResultCallback<MediaItem5> dataSource;
    public final RectF bounds = new RectF();

    public final int padding;
    public final int innerPadding;
    public final int iconSpacing;
    public final int cornerRadius;

    public final int inactiveColor;
    public final int activeColor;

    /**
     * Each icon is created lazily as its own cache copy, so tinting one changes neither the cached
     * drawable nor the other icon.
     */
    public Drawable inactiveIcon;
    public Drawable activeIcon;

    public StackCountBadge(SharedState.Builder callback, ResultCallback<MediaItem5> onStackMetaUpdate)
    {
        this.callback = callback;
        this.dataSource = onStackMetaUpdate;

        Context context = callback.context;
        this.padding = Utilities.dpToPx(context, 5.0F);
        this.innerPadding = Utilities.dpToPx(context, 4.0F);
        this.iconSpacing = Utilities.dpToPx(context, 4.0F);
        this.cornerRadius = Utilities.dpToPx(context, 1.0F);

        this.inactiveColor = ContextCompat.getColor(context, R.color.dark_gray_60);
        this.activeColor = ContextCompat.getColor(context, R.color.green);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.white_80));

        textPaint.setTypeface(TypefaceLoader.getTypeface(context.getResources(), 206));
        textPaint.setTextSize(Utilities.spToPx(context, 10.0F));
    }

    @Override
    public void onAction(SharedState.ActionEvent drawTarget)
    {
        dataSource.onResult(drawTarget.item);
    }

    @Override
    public void draw(Canvas canvas, SharedState.ActionEvent target)
    {
        // A count of 0 means no batch or an empty one, so nothing is drawn.
        if (target.count == 0)
        {
            return;
        }

        Drawable icon;
        Layout title = target.label;
        boolean isActive = target.hasFlag(32);
        if (isActive)
        {
            icon = getActiveIcon();
        }
        else
        {
            icon = getInactiveIcon();
        }

        updateBounds(target.bounds, icon, title);

        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);

        // The canvas is translated and then restored because the icon's bounds start at 0,0 and
        // layouts draw at the origin.
        int iconX = (int) bounds.left + innerPadding;
        int iconY = (int) bounds.top + innerPadding;

        canvas.translate(iconX, iconY);
        icon.draw(canvas);
        canvas.translate(-iconX, -iconY);

        textPaint.setColor(isActive ? activeColor : inactiveColor);

        int textX = iconX + icon.getIntrinsicWidth() + iconSpacing;
        // Centers the text vertically; for example, a badge center of 30 and a layout height of 12
        // give textY 24.
        int textY = (int) bounds.centerY() - title.getHeight() / 2;

        canvas.translate(textX, textY);
        title.draw(canvas);
        canvas.translate(-textX, -textY);
    }

    @Override
    public boolean update(SharedState.ActionEvent drawTarget)
    {
        boolean changed = false;

        UploadBatch cacheEntry = drawTarget.cacheEntry;
        int count = 0;

        if (cacheEntry != null)
        {
            count = cacheEntry.items.size();
        }

        // Flag 32 is set only when the batch exists and is finished.
        boolean isResolved = cacheEntry != null && cacheEntry.finished;

        if (drawTarget.count != count)
        {
            drawTarget.count = count;

            // When the count drops to zero, the old label stays in place; draw and hitTest skip
            // zero counts, so it is not used.
            if (count != 0)
            {
                Context context = callback.context;
                // count both selects the plural form and fills the format placeholder.
                String title = context.getResources().getQuantityString(R.plurals.photos_count, count, count);
                drawTarget.label = createTextLayout(title);
            }

            changed = true;
        }

        // updateFlag goes first so it is always evaluated, even when changed is already true.
        changed = drawTarget.updateFlag(32, isResolved) || changed;

        return changed;
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent target, MotionEvent event)
    {
        if (target.count == 0)
        {
            return false;
        }

        // The rectangle is sized with the inactive icon, whatever the flag's state.
        updateBounds(target.bounds, getInactiveIcon(), target.label);

        if (bounds.contains(event.getX(), event.getY()))
        {
            // The hit rectangle is truncated to ints and stored on the target.
            target.setTouchBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            return true;
        }
        return false;
    }

    public final Drawable getActiveIcon()
    {
        if (activeIcon == null)
        {
            activeIcon = callback.drawables.getDrawableCopy(R.drawable.i_16_stack);
            activeIcon.setTint(activeColor);
        }
        return activeIcon;
    }

    public final Drawable getInactiveIcon()
    {
        if (inactiveIcon == null)
        {
            inactiveIcon = callback.drawables.getDrawableCopy(R.drawable.i_16_stack);
            inactiveIcon.setTint(inactiveColor);
        }
        return inactiveIcon;
    }

    public final Layout createTextLayout(CharSequence title)
    {
        // isBoring returns metrics only for simple single-line text, which gets a BoringLayout
        // exactly that wide. Other text gets a StaticLayout with unbounded width, so it does not
        // wrap.
        BoringLayout.Metrics metrics = BoringLayout.isBoring(title, textPaint);

        Layout bubbleText;
        if (metrics != null)
        {
            bubbleText = new BoringLayout(title, textPaint, metrics.width, Layout.Alignment.ALIGN_NORMAL,
                    1.0F, 0.0F, metrics, false);
        }
        else
        {
            bubbleText = new StaticLayout(title, textPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL,
                    1.0F, 0.0F, false);
        }

        return bubbleText;
    }

    public final void updateBounds(Rect holderBounds, Drawable icon, Layout label)
    {
        bounds.left = holderBounds.left + padding;
        bounds.top = holderBounds.top + padding;
        // Example: innerPadding 8, iconSpacing 8, a 32 px icon and 60 px of text give a width of 2
        // * (8 + 8) + 32 + 60 = 124.
        bounds.right = bounds.left + (2 * (innerPadding + iconSpacing)) + icon.getIntrinsicWidth() + label.getLineWidth(0);
        // The height depends only on the icon and the inner padding; draw centers the text within
        // it.
        bounds.bottom = bounds.top + (2 * innerPadding) + icon.getIntrinsicHeight();
    }
}
