/*
 * Draws a text badge inside the bounds carried by each ActionEvent: a filled circle behind it when
 * selected, then the text centered both ways. The paints, colors and typefaces are built once in
 * the constructor and reused by every draw. pickColor and pickTypeface choose per call from the
 * event's selection state. The interaction hooks do nothing and report no change and no hit.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;
import androidx.core.content.ContextCompat;

import com.brirotix.R;

public class BadgeDrawable implements SharedState {

    public final TextPaint textPaint;
    public final Typeface typefaceRegular;
    public final Typeface typefaceBold;
    public final int textColorSelected;
    public final int textColorMuted;
    public final int textColorFaint;
    public final Paint circlePaint;

    public BadgeDrawable(SharedState.Builder builder) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textColorSelected = ContextCompat.getColor(builder.context, R.color.white);
        textColorMuted = ContextCompat.getColor(builder.context, R.color.dark_gray_60);
        textColorFaint = ContextCompat.getColor(builder.context, R.color.dark_gray_25);

        Resources res = builder.context.getResources();
        typefaceRegular = TypefaceLoader.getTypeface(res, 206);
        typefaceBold = TypefaceLoader.getTypeface(res, 205);

        textPaint.setTextSize(Utilities.dpToPx(builder.context, 15f));
        textPaint.setTextAlign(Paint.Align.CENTER);

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(ContextCompat.getColor(builder.context, R.color.green));
    }

    @Override
    public void onAction(SharedState.ActionEvent info) {
    }

    @Override
    public boolean update(SharedState.ActionEvent info) {
        return false;
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent info, MotionEvent event) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, SharedState.ActionEvent info) {
        Rect bounds = info.bounds;

        int x = bounds.centerX();
        int y = bounds.centerY();

        if (info.isSelected()) {
            // The radius is half the bounds width after integer division, so the circle reaches
            // the left and right edges whatever the height.
            canvas.drawCircle(x, y, bounds.width() / 2, circlePaint);
        }

        if (info.text != null) {
            textPaint.setColor(pickColor(info));
            textPaint.setTypeface(pickTypeface(info));

            // Ascent is negative and descent positive, so this is half the glyph band; adding it
            // to y puts the text's middle on the center. With ascent -14 and descent 4 it gives 5,
            // placing the baseline at y + 5.
            float textHeightHalf = -(textPaint.descent() + textPaint.ascent()) / 2f;

            canvas.drawText(info.text, x, y + textHeightHalf, textPaint);
        }
    }

    /**
     * Selected text gets the selected color; unselected text is muted outside selection mode and
     * faint inside it.
     */
    public final int pickColor(SharedState.ActionEvent info) {
        if (info.isSelected()) {
            return textColorSelected;
        } else if (!info.isSelectionMode()) {
            return textColorMuted;
        } else {
            return textColorFaint;
        }
    }

    public final Typeface pickTypeface(SharedState.ActionEvent info) {
        if (info.isSelected()) {
            return typefaceBold;
        } else {
            return typefaceRegular;
        }
    }
}
