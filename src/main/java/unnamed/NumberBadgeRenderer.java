/*
 * Draws a green pill holding the count in white text at the top-left of the item bounds, and skips
 * a count of 0. The text layout for each count below 16 is built once and cached by count; larger
 * counts get a new layout on every draw. It only draws: it never reports a change or claims a
 * touch.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import androidx.core.content.ContextCompat;

import com.brirotix.R;

public class NumberBadgeRenderer implements SharedState {

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint textPaint = new TextPaint();
    public final RectF backgroundRect = new RectF();
    /**
     * Reused as the out-parameter of BoringLayout.isBoring each time a layout is built.
     */
    public final BoringLayout.Metrics metrics = new BoringLayout.Metrics();

    public final int badgeHeight;
    public final int badgePadding;

    public final SharedState.Builder host;

    /**
     * Indexed by count, so counts 0 through 15 are cached.
     */
    public final Layout[] layoutCache = new Layout[16];

    public NumberBadgeRenderer(SharedState.Builder builder) {
        host = builder;

        Context context = builder.context;
        badgeHeight = Utilities.dpToPx(context, 14.0f);
        badgePadding = Utilities.dpToPx(context, 3.0f);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.green));

        textPaint.setTypeface(TypefaceLoader.getTypeface(context.getResources(), 205));
        textPaint.setTextSize(Utilities.spToPx(context, 10.0f));
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
    }

    @Override
    public void draw(Canvas canvas, SharedState.ActionEvent state) {
        int selectedCount = state.counterValue;
        if (selectedCount == 0) return;
        Layout layout = getLayout(selectedCount);

        final Rect rect = state.bounds;
        this.backgroundRect.left = rect.left;
        this.backgroundRect.top = rect.top;
        // The width is at least the badge height, so short counts give a circle. With badgeHeight
        // 28 px, badgePadding 6 px and text 10 px wide, 12 + 10 = 22 is raised to 28; text 30 px
        // wide gives 42.
        this.backgroundRect.right = rect.left + Math.max(badgeHeight, badgePadding * 2 + layout.getWidth());
        this.backgroundRect.bottom = this.backgroundRect.top + badgeHeight;

        // A radius of half the height rounds the ends fully.
        float radius = this.badgeHeight / 2f;

        canvas.drawRoundRect(backgroundRect, radius, radius, fillPaint);

        // Centers the text horizontally in the pill. For example, a 42 px pill with 30 px text
        // shifts the text 6 px from the left edge.
        int translateX = rect.left + (int) (backgroundRect.width() - layout.getWidth()) / 2;
        int translateY = rect.top + (badgeHeight - layout.getHeight()) / 2;
        canvas.translate(translateX, translateY);
        layout.draw(canvas);
        // Undoing the translation leaves the canvas as it was for later drawing.
        canvas.translate(-translateX, -translateY);
    }

    public final Layout getLayout(int selectedCount) {
        Layout layout;

        boolean cacheable = (selectedCount < layoutCache.length);
        if (cacheable && ((layout = layoutCache[selectedCount]) != null))
            return layout;

        final String counterString = String.valueOf(selectedCount);
        // isBoring returns metrics when the text fits a single-line BoringLayout and null
        // otherwise; in the null case a StaticLayout is built instead.
        BoringLayout.Metrics result = BoringLayout.isBoring(counterString, textPaint, metrics);
        if (result != null) {
            layout = BoringLayout.make(counterString, textPaint, result.width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, result, false);
        } else {
            layout = new StaticLayout(counterString, textPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        }

        if (cacheable)
            layoutCache[selectedCount] = layout;

        return layout;
    }

    @Override
    public boolean update(ActionEvent state) {
        return false;
    }

    @Override
    public void onAction(SharedState.ActionEvent state) {
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent state, MotionEvent event) {
        return false;
    }
}
