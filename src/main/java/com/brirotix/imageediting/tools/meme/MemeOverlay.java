/*
 * Keeps two captions, each a text and a size given as a fraction of the image's width, and paints
 * them inside bitmapRect, building new outline and fill layouts on every draw. Setters store a
 * value and invalidate. Editing goes through one hidden TextInputView: startEditing loads the
 * chosen caption into it, each text change writes that caption back, tells its listener and
 * redraws, and finishEditing only hides the field because the text is already stored.
 */
package com.brirotix.imageediting.tools.meme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brirotix.imageediting.tools.text.TextInputView;

import java.util.Locale;

/**
 * Shows the meme captions over the image as they will be drawn on it (bold white capitals with a
 * black outline, sized as a fraction of the image's width) and edits them: activate edits the
 * bottom caption, deactivate the top one, in a text field over the image.
 */
public class MemeOverlay extends FrameLayout {

    /**
     * Told the caption's text and size whenever the user changes it.
     */
    public interface Listener {
        void onChanged(String text, float textSize);
    }

    public final TextInputView input;
    public final Rect bitmapRect = new Rect();
    public String topText = "";
    public String bottomText = "";
    public float topTextSize;
    public float bottomTextSize;
    public Listener topListener;
    public Listener bottomListener;
    public boolean editingBottom;

    public MemeOverlay(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; this lets the captions paint.
        setWillNotDraw(false);
        input = new TextInputView(context, null);
        input.setVisibility(View.GONE);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        input.setTextChangeListener(this::onInputChanged);
        input.setDoneListener(this::finishEditing);
    }

    /**
     * The overlay covers its container, whatever layout size it is given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs become EXACTLY at their given sizes, so children such as the input are
        // measured against the full area.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    /**
     * Where the image is shown, in this view's coordinates.
     */
    public void setBitmapRect(Rect rect) {
        // Copies the values, so later changes to the caller's Rect do not move the captions.
        bitmapRect.set(rect);
        invalidate();
    }

    public void setListeners(Listener topListener, Listener bottomListener) {
        this.topListener = topListener;
        this.bottomListener = bottomListener;
    }

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
        invalidate();
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    public float getTopTextSize() {
        return topTextSize;
    }

    public void setTopTextSize(float topTextSize) {
        this.topTextSize = topTextSize;
        invalidate();
    }

    public float getBottomTextSize() {
        return bottomTextSize;
    }

    public void setBottomTextSize(float bottomTextSize) {
        this.bottomTextSize = bottomTextSize;
        invalidate();
    }

    public void activate() {
        startEditing(true);
    }

    public void deactivate() {
        startEditing(false);
    }

    public final void startEditing(boolean bottom) {
        // Set before the text is loaded, because onInputChanged routes each change by this flag.
        editingBottom = bottom;
        input.setVisibility(View.VISIBLE);
        input.setText(bottom ? bottomText : topText);
        input.requestFocus();
        input.showKeyboard();
    }

    public final void finishEditing() {
        input.hideKeyboard();
        input.setVisibility(View.GONE);
    }

    /**
     * The caption's size is passed on unchanged; only the text comes from the input.
     */
    private void onInputChanged(CharSequence text) {
        if (editingBottom) {
            bottomText = text.toString();
            if (bottomListener != null) {
                bottomListener.onChanged(bottomText, bottomTextSize);
            }
        } else {
            topText = text.toString();
            if (topListener != null) {
                topListener.onChanged(topText, topTextSize);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = bitmapRect.width();
        // Nothing is drawn until an image area with a positive width is known, for example before
        // setBitmapRect.
        if (width <= 0) {
            return;
        }
        // The margin is 3% of the image width: a width of 1000 gives a margin of 30 and a text
        // width of 940, which is kept at least 1.
        int margin = Math.round(width * 0.03f);
        int textWidth = Math.max(1, width - margin * 2);
        // The stored size is a fraction: 0.08 on a 1000 px wide image gives 80 px text.
        StaticLayout[] top = layouts(topText, topTextSize * width, textWidth);
        if (top != null) {
            draw(canvas, top, bitmapRect.left + margin, bitmapRect.top + margin);
        }
        StaticLayout[] bottom = layouts(bottomText, bottomTextSize * width, textWidth);
        if (bottom != null) {
            // The bottom caption is lifted by its layout's height, so its last line ends one
            // margin above the image's bottom.
            draw(canvas, bottom, bitmapRect.left + margin, bitmapRect.bottom - margin - bottom[0].getHeight());
        }
    }

    private static StaticLayout[] layouts(String text, float textSize, int width) {
        // Empty or whitespace-only text, or a size of zero or less, gives no caption.
        if (text == null || text.trim().isEmpty() || textSize <= 0) {
            return null;
        }
        // Uppercased with the default locale, so case rules follow the device's language.
        String caption = text.toUpperCase(Locale.getDefault());
        TextPaint outline = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        outline.setTypeface(Typeface.DEFAULT_BOLD);
        outline.setTextSize(textSize);
        outline.setStyle(Paint.Style.STROKE);
        // The stroke is an eighth of the text size, 10 px at 80 px, and is centred on the glyph
        // edges.
        outline.setStrokeWidth(textSize / 8f);
        outline.setStrokeJoin(Paint.Join.ROUND);
        outline.setColor(Color.BLACK);
        // The copy keeps the typeface, size and stroke settings; only the style and colour change.
        TextPaint fill = new TextPaint(outline);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(Color.WHITE);
        // The outline comes first in the array, so the white fill is drawn over the inner half of
        // the black stroke and leaves a rim outside.
        return new StaticLayout[]{
                StaticLayout.Builder.obtain(caption, 0, caption.length(), outline, width)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER).build(),
                StaticLayout.Builder.obtain(caption, 0, caption.length(), fill, width)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER).build()};
    }

    private static void draw(Canvas canvas, StaticLayout[] layouts, float x, float y) {
        // The translation is undone after each caption, so the next one starts from the canvas
        // origin.
        canvas.save();
        canvas.translate(x, y);
        for (StaticLayout layout : layouts) {
            layout.draw(canvas);
        }
        canvas.restore();
    }
}
