/*
 * A horizontal range selector with two thumbs that hold a min and a max as fractions from 0 to 1,
 * drawn over a row of white dots. getThumbAtX maps each touch to a thumb, screenToNormalized
 * converts the touch to a fraction, and the setters store it so that 0 <= min <= max <= 1. Both
 * coordinate conversions depend on thumbInset, which only onDraw computes, so until the first draw
 * they use an inset of 0. The listener is told of a change only when a finger lifts. Both values
 * are saved to and restored from a Bundle with the instance state.
 */
package com.brirotix.ui.components.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brirotix.R;

import unnamed.ContextColors;
import unnamed.Utilities;

public class RangeSeekBar extends View {

    public final Paint paint;
    public int barHeight;
    public int edgeInset;
    public int dotRadius;
    public int dotSpacing;
    public Paint dotPaint;
    /**
     * Thumb positions as fractions of the usable track width; they start at 0.2 and 0.8.
     */
    public double normalizedMinValue;
    public double normalizedMaxValue;
    public enum Thumb {MIN, MAX}
    public final Bitmap leftThumbBitmap;
    public final Bitmap rightThumbBitmap;
    public OnRangeSeekBarChangeListener listener;
    public boolean dragging;
    /**
     * Margin on each side of the track, set in onDraw to edgeInset plus the thumb bitmap width.
     */
    public int thumbInset;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalizedMinValue = 0.2;
        normalizedMaxValue = 0.8;
        leftThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_slo_mo_left);
        rightThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_slo_mo_right);
        // Total bar height is 23 dp plus one and a half thumb heights, and the dots sit on its
        // vertical middle.
        barHeight = Utilities.dpToPx(context, 23) + (leftThumbBitmap.getHeight() * 3 / 2);
        edgeInset = Utilities.dpToPx(context, 2);
        dotRadius = Utilities.dpToPx(context, 1);
        dotSpacing = Utilities.dpToPx(context, 9);
        setFocusable(true);
        setFocusableInTouchMode(true);
        dotPaint = new Paint();
        dotPaint.setColor(ContextColors.getColor(context, R.color.white));
    }

    private void setNormalizedMaxValue(double value) {
        // Clamps into [normalizedMinValue, 1] so the max thumb cannot cross the min thumb: with
        // min 0.3, a value of 0.1 becomes 0.3 and 1.4 becomes 1.
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    private void setNormalizedMinValue(double value) {
        // Mirrors the max setter and holds the result in [0, normalizedMaxValue].
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    /**
     * Stops scrolling parents from taking over the gesture once a thumb drag has begun.
     */
    public final void requestParentNoIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public final void drawThumb(Bitmap thumb, float screenCords, Canvas canvas) {
        // The thumb is drawn at y 0, with screenCords as the bitmap's left edge.
        canvas.drawBitmap(thumb, screenCords, 0, paint);
    }

    /**
     * Picks the thumb a touch should move. A thumb matches if the touch lies between its outer
     * track end and its position, or within half a thumb width of it. MIN is checked first, so it
     * wins when both match. Otherwise the span between the thumbs is split at its midpoint. With
     * width 300, inset 20, min 0.2 and max 0.8, the thumbs sit at 72 and 228 and the midpoint at
     * 150, so x 100 gives MIN and x 200 gives MAX. Null means neither thumb was hit.
     */
    public final Thumb getThumbAtX(float touchX) {
        boolean onMinThumb = isInThumbRange(touchX, normalizedMinValue, 0, normalizedMinValue);
        boolean onMaxThumb = isInThumbRange(touchX, normalizedMaxValue, normalizedMaxValue, 1);
        if (onMinThumb || onMaxThumb) {
            return onMinThumb ? Thumb.MIN : Thumb.MAX;
        }
        double diff = (normalizedMaxValue - normalizedMinValue) / 2d;
        onMinThumb = touchX >= (normalizedToScreenX(normalizedMinValue)) &&
                touchX <= (normalizedToScreenX(normalizedMinValue + diff));
        onMaxThumb =  touchX >= (normalizedToScreenX(normalizedMinValue + diff)) &&
                touchX <= (normalizedToScreenX(normalizedMaxValue));

        return onMinThumb ? Thumb.MIN : (onMaxThumb ? Thumb.MAX : null);
    }

    public final boolean isInThumbRange(float touchX, double normalizedThumbValue, double lowerLimit, double upperLimit) {
        // Half the left thumb's width serves as the grab tolerance for both thumbs.
        int halfThumbWidth = leftThumbBitmap.getWidth() / 2;

        return (touchX >= normalizedToScreenX(lowerLimit) && touchX <= normalizedToScreenX(upperLimit))
                || (Math.abs(touchX - normalizedToScreenX(normalizedThumbValue)) <= halfThumbWidth);
    }

    public final float normalizedToScreenX(double normalizedCords) {
        // Maps 0..1 onto the width between the insets: with width 300 and inset 20, 0.5 gives 20 +
        // 0.5 * 260 = 150.
        return (float) (thumbInset + normalizedCords * (getWidth() - 2 * thumbInset));
    }

    public void onDragStart() {
        dragging = true;
    }

    public void onDragStop() {
        dragging = false;
    }

    public double getMaxValue() {
        return normalizedMaxValue;
    }

    public double getMinValue() {
        return normalizedMinValue;
    }

    public final double screenToNormalized(float screenCords) {
        int width = getWidth();
        // A view no wider than both insets has no track, so it returns 0 instead of dividing by
        // zero or by a negative width.
        if (width <= 2 * thumbInset) {
            return 0d;
        } else {
            double result = (screenCords - thumbInset) / (width - 2 * thumbInset);
            // Touches outside the track clamp to its ends.
            return Math.min(1d, Math.max(0d, result));
        }
    }

    public final void trackTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        // Gestures with three or more pointers are ignored entirely.
        if (pointerCount > 2) {
            return;
        }
        // Each pointer moves the thumb under it, so two fingers can drag both thumbs in one event.
        for (int i = 0; i < pointerCount; i++) {
            int pointerIndex = event.findPointerIndex(event.getPointerId(i));
            float x = event.getX(pointerIndex);
            float touchX = event.getX(pointerIndex);
            Thumb thumb = getThumbAtX(touchX);
            if (Thumb.MIN.equals(thumb)) {
                setNormalizedMinValue(screenToNormalized(x));
            } else if (Thumb.MAX.equals(thumb)) {
                setNormalizedMaxValue(screenToNormalized(x));
            }
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        // Recomputed on every draw, and the touch conversions read it, so hit tests follow the
        // last drawn layout.
        thumbInset = edgeInset + leftThumbBitmap.getWidth();

        float minThumb = normalizedToScreenX(normalizedMinValue);
        float maxThumb = normalizedToScreenX(normalizedMaxValue);
        float pos = thumbInset;
        // Left of the min thumb, dots are placed at half spacing from the left inset up to the
        // thumb.
        while (pos < minThumb && pos < getWidth()) {
            canvas.drawCircle(pos, barHeight / 2, dotRadius, dotPaint);
            pos += dotSpacing/2;
        }
        // Between the thumbs, dots use full spacing counted from the left inset, and only
        // positions within [minThumb, maxThumb] are drawn.
        pos = thumbInset;
        canvas.drawCircle(pos, barHeight / 2, dotRadius, dotPaint);
        while (pos < getWidth()-thumbInset) {
            pos += dotSpacing;
            if((pos >= minThumb) && (pos <= maxThumb)){
                canvas.drawCircle(pos, barHeight / 2, dotRadius, dotPaint);
            }
        }
        // Right of the max thumb, dots are drawn leftward at half spacing from the right inset
        // until they reach the thumb.
        pos = getWidth()-thumbInset;
        while (pos > maxThumb && pos > 0) {
            canvas.drawCircle(pos, barHeight / 2, dotRadius, dotPaint);
            pos -= dotSpacing / 2;
        }
        // The left thumb's right edge meets the min position and the right thumb's left edge meets
        // the max position, so both bitmaps sit outside the selected span.
        drawThumb(leftThumbBitmap, minThumb - leftThumbBitmap.getWidth(), canvas);
        drawThumb(rightThumbBitmap, maxThumb, canvas);

    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint the view asks for 30 px.
        int width = 30;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Height is the bar plus one more thumb height, capped by the parent's size under both
        // AT_MOST and EXACTLY.
        int height = barHeight + leftThumbBitmap.getHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; the restored values are assigned
        // directly, without clamping.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        normalizedMinValue = bundle.getDouble("minValue");
        normalizedMaxValue = bundle.getDouble("maxValue");
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.onSaveInstanceState());
        bundle.putDouble("minValue", normalizedMinValue);
        bundle.putDouble("maxValue", normalizedMaxValue);
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar declines the event, so it gets no part of the gesture.
        if (!isEnabled()) return false;

        int pointerIndex;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pointerIndex = event.findPointerIndex(event.getPointerId(0));
                float x = event.getX(pointerIndex);

                Thumb minThumb = getThumbAtX(x);
                // A down touch that hits no thumb goes to View's default handling, and no drag
                // starts.
                if (minThumb == null) {
                    return super.onTouchEvent(event);
                }

                // Press state, the drag flag and the first thumb move all happen before the parent
                // is asked not to intercept.
                setPressed(true);
                invalidate();
                onDragStart();
                trackTouchEvent(event);
                requestParentNoIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    trackTouchEvent(event);
                }
                break;
            // Up applies the final position and then notifies the listener. This is the only place
            // the listener is called, and it runs on every up, whether a drag happened or not.
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    trackTouchEvent(event);
                    onDragStop();
                    setPressed(false);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged();
                }
                break;
            // Cancel ends the drag with no final move and no listener call.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    onDragStop();
                    setPressed(false);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Checks the pointer at index 1 and moves thumbs only if it lands on one.
                pointerIndex = event.findPointerIndex(event.getPointerId(1));
                float ex = event.getX(pointerIndex);
                minThumb = getThumbAtX(ex);
                if (minThumb == null) {
                    return super.onTouchEvent(event);
                }
                trackTouchEvent(event);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (dragging) {
                    trackTouchEvent(event);
                }
                invalidate();
                break;
        }

        // Every handled action returns true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Both values are stored as given, bypassing the setters' clamping, so min must not exceed max
     * and both must lie in 0..1 for hit tests and drawing to match. Nothing is redrawn until the
     * next invalidate.
     */
    public void setRangeValues(double min, double max) {
        normalizedMinValue = min;
        normalizedMaxValue = max;
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeChanged();
    }

}
