/*
 * A text box laid over an image being edited that the user can drag, scale and rotate. Touches
 * inside the inner EditText's rectangle either drag the box (mode 1) or report a tap to the click
 * listener. The handle's RotateScaleTouchListener scales and rotates the box around its centre.
 * The visible scale is userScale times containerScale, applied by updateScale, which also
 * counter-scales the cross and handle. toDescription and applyDescription convert position, size
 * and text size between pixels and fractions of the editing container, so a box can be restored at
 * another container size.
 */
package com.brirotix.imageediting.tools.text;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brirotix.ui.components.FrameLayout;

import unnamed.ClickConsumer;
import unnamed.ColorBlendUtils;
import unnamed.AppViewUtils;

public class TextContainerView extends FrameLayout {

    public View crossView;
    public View handleView;
    public EditText editText;

    public ClickConsumer<View, Integer> clickListener;

    /**
     * 0 means inactive. 1 shows the cross and handle and enables dragging and rotate/scale.
     * setMode marks the view activated for any non-zero value.
     */
    public int mode = 0;

    /**
     * Raw screen point of the last ACTION_DOWN, used to tell a tap (under 50 px of travel) from a
     * drag.
     */
    public float downRawX;
    public float downRawY;

    /**
     * Finger position minus the view's X/Y at ACTION_DOWN. It is kept fixed while dragging so the
     * box moves with the finger without jumping to it.
     */
    public float dragOffsetX;
    public float dragOffsetY;

    /**
     * userScale is the user's own factor (at least 0.5 when set by the handle or
     * applyDescription). containerScale follows the zoom of the surrounding container.
     */
    public float userScale = 1f;
    public float containerScale = 1f;
    /**
     * Angle in radians of the line from the box's centre to its bottom-right corner, recomputed in
     * onMeasure.
     */
    public float diagonalAngle;

    public TextContainerView(Context context) {
        super(context);
        init(context);
    }

    public TextContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public int getTextColor() {
        return editText.getTextColors()
                       .getDefaultColor();
    }

    /**
     * Returns the text with a line break inserted wherever the layout wrapped a line.
     */
    public String getText() {
        // Example: "hello world" wrapped after "hello " has line ends 6 and 11, giving "hello
        // \nworld".
        String text = editText.getText()
                              .toString();
        Layout layout = editText.getLayout();
        // Before the EditText has a layout, the raw text is returned unchanged.
        if (layout != null && layout.getLineCount() > 0) {
            StringBuilder result = new StringBuilder();
            int lineStart = 0;
            result.append(text.substring(lineStart, layout.getLineEnd(lineStart)));
            lineStart = layout.getLineEnd(lineStart);
            for (int i = 1; i < layout.getLineCount(); i++) {
                // lineStart - 1 is the last character of the previous line. When that line already
                // ended with a real newline, no extra break is added.
                if (text.charAt(lineStart - 1) != '\n') {
                    result.append('\n');
                }
                result.append(text.substring(lineStart, layout.getLineEnd(i)));
                lineStart = layout.getLineEnd(i);
            }
            text = result.toString();
        }
        return text;
    }

    /**
     * Inflates the layout and binds crossView, handleView and editText, which most other members
     * dereference, so it runs from every constructor before anything else.
     */
    public final void init(Context context) {
        inflate(context, com.brirotix.R.layout.image_editing_text_container, this);
        crossView = AppViewUtils.findChildView(this, com.brirotix.R.id.image_editing_text_container_cross);
        handleView = AppViewUtils.findChildView(this, com.brirotix.R.id.image_editing_text_container_handle);
        editText = (EditText) AppViewUtils.findChildView(this, com.brirotix.R.id.image_editing_text_container_edit_text);

        handleView.setOnTouchListener(new RotateScaleTouchListener());

        // Lets children such as the cross and handle draw outside this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * x, inner left and width are divided by the container width; y, inner top, height and text
     * size by its height. Example: view X 300 in a container starting at 100 and 800 px wide gives
     * x 0.25. userScale and rotation are stored unchanged.
     */
    public TextDescription toDescription(int containerLeft, int containerTop, int containerWidth, int containerHeight) {
        float left = getX() - containerLeft;
        float top = getY() - containerTop;

        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) editText.getLayoutParams();

        // Offset of the text inside the box is the EditText's margin plus its padding, in unscaled
        // pixels, like getWidth and getHeight below.
        float innerLeft = (float) (lp.leftMargin + editText.getPaddingLeft());
        float innerTop = (float) (lp.topMargin + editText.getPaddingTop());
        float iWidth = (float) getWidth();
        float iHeight = (float) getHeight();

        float textSize = editText.getTextSize();

        return new TextDescription(
                getText(),
                left / containerWidth,
                top / containerHeight,
                innerLeft / containerWidth,
                innerTop / containerHeight,
                iWidth / containerWidth,
                iHeight / containerHeight,
                userScale,
                getTextColor(),
                getRotation(),
                textSize / containerHeight
        );
    }

    /**
     * Reverses toDescription for scale, rotation, colour, text, text size and position. The width,
     * height and padding fractions are not read. Example: textSize 0.05 in a 1000 px tall
     * container gives 50 px text.
     */
    public void applyDescription(TextDescription textDescription, int containerLeft, int containerTop, int containerWidth, int containerHeight) {
        // user can't scale text too small
        userScale = Math.max(textDescription.scale, 0.5f);
        // updateScale must follow the userScale change so the view and its controls pick up the
        // new factor.
        updateScale();
        setRotation(textDescription.rotation);

        setTextColor(textDescription.color);
        editText.setText(textDescription.text);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textDescription.textSize * containerHeight);

        setX(containerLeft + textDescription.x * containerWidth);
        setY(containerTop + textDescription.y * containerHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Centring the pivot makes scaling and rotation act around the middle of the box, the same
        // point the handle listener measures from.
        setPivotX(getMeasuredWidth() / 2);
        setPivotY(getMeasuredHeight() / 2);
        // Example: a 200x100 box gives atan2(100, 200), about 0.46 rad.
        diagonalAngle = (float) Math.atan2(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the EditText's rectangle, in this view's coordinates, are declined so
        // they can reach views beneath.
        if (event.getX() < editText.getX() ||
                event.getX() > editText.getX() + editText.getWidth() ||
                event.getY() < editText.getY() ||
                event.getY() > editText.getY() + editText.getHeight()) {
            return false;
        }
        // Down is always consumed so the rest of the gesture is delivered here.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragOffsetX = event.getRawX() - getX();
            dragOffsetY = event.getRawY() - getY();
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            return true;
        }

        // A release within 50 px of the down point counts as a tap and is reported with the
        // current mode, whatever the mode is.
        if (clickListener != null &&
                event.getActionMasked() == MotionEvent.ACTION_UP &&
                Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) < 50) {
            clickListener.accept(this, mode);
        }

        // Outside mode 1, events are consumed but the box does not move.
        if (mode != 1) {
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view moves during the drag, which would
                // shift any coordinates local to it.
                setX(event.getRawX() - dragOffsetX);
                setY(event.getRawY() - dragOffsetY);
                return true;
            case MotionEvent.ACTION_UP:
                super.performClick();
                return true;
        }
        return false;
    }

    public void setContainerScale(float containerScale) {
        // Translation is rescaled by new over old container scale so the offset stays
        // proportional. Example: 40 at scale 2 becomes 20 at scale 1. The previous containerScale
        // must be non-zero.
        setTranslationX(getTranslationX() / this.containerScale * containerScale);
        setTranslationY(getTranslationY() / this.containerScale * containerScale);
        this.containerScale = containerScale;
        updateScale();
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
        // The hint uses the same colour at alpha 102 of 255, about 40% opacity.
        editText.setHintTextColor(ColorBlendUtils.withAlpha(color, 102));
    }

    public void setClickListener(ClickConsumer<View, Integer> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return editText.requestFocus(direction, previouslyFocusedRect);
    }

    private void onCrossClicked(OnClickListener clickListener, View view) {
        // Passes this container, not the cross view, so the listener gets the box itself.
        clickListener.onClick(this);
    }

    public void setCrossClickListener(OnClickListener onClickListener) {
        // A null listener leaves any earlier cross listener in place.
        if (onClickListener != null) {
            crossView.setOnClickListener(view -> onCrossClicked(onClickListener, view));
        }
    }

    public void setMode(int mode) {
        // Nothing changes when the mode is already set.
        if (this.mode != mode) {
            this.mode = mode;
            setActivated(this.mode != 0);

            crossView.setVisibility(this.mode == 1 ? VISIBLE : GONE);
            handleView.setVisibility(this.mode == 1 ? VISIBLE : GONE);
        }
    }

    public void setText(CharSequence text) {
        this.editText.setText(text);
    }

    public void updateScale() {
        // Example: userScale 2 and containerScale 1 give scale 2, so the cross and handle get 0.5
        // and keep their on-screen size.
        float scale = userScale * containerScale;
        setScaleX(scale);
        setScaleY(scale);
        // keep the controls at their normal size regardless of the view's scale
        float computeScale = 1f / scale;
        crossView.setScaleX(computeScale);
        crossView.setScaleY(computeScale);
        handleView.setScaleX(computeScale);
        handleView.setScaleY(computeScale);
    }

    /**
     * Scales and rotates the container around its center while the handle is dragged.
     */
    public class RotateScaleTouchListener implements OnTouchListener {

        /**
         * Finger distance from the box centre and userScale at ACTION_DOWN. Each move multiplies
         * startScale by current distance over startRadius.
         */
        public float startRadius;
        public float startScale;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The handle does nothing outside mode 1; returning false lets the event pass on.
            if (mode != 1) {
                return false;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startScale = userScale;
                    int[] parentLocation = new int[2];
                    ((View) getParent()).getLocationOnScreen(parentLocation);
                    // Centre in screen coordinates: the parent's screen position plus this view's
                    // X/Y plus half its unscaled size. Because the pivot is the centre, scaling
                    // and rotating do not move this point.
                    float centerX = parentLocation[0] + getX() + (float) getWidth() / 2;
                    float centerY = parentLocation[1] + getY() + (float) getHeight() / 2;
                    startRadius = (float) Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    parentLocation = new int[2];
                    ((View) getParent()).getLocationOnScreen(parentLocation);
                    centerX = parentLocation[0] + getX() + (float) getWidth() / 2;
                    centerY = parentLocation[1] + getY() + (float) getHeight() / 2;

                    float x = event.getRawX() - centerX;
                    float y = event.getRawY() - centerY;
                    float length = (float) Math.hypot(x, y);
                    // Example: startRadius 100, startScale 1 and the finger now 150 px away give
                    // userScale 1.5. Shrinking stops at 0.5.
                    userScale = Math.max(startScale * length / startRadius, 0.5f);
                    updateScale();
                    // Subtracting diagonalAngle gives rotation 0 when the finger lies along the
                    // unrotated centre-to-bottom-right diagonal, e.g. about 26.6 degrees for a
                    // 200x100 box.
                    setRotation((float) Math.toDegrees(Math.atan2(y, x) - diagonalAngle));
                    break;
                case MotionEvent.ACTION_UP:
                    // This performClick is the container's, not the handle's.
                    performClick();
                    break;

            }
            return true;
        }
    }
}
