/*
 * Lays out a wrapping row of tag views followed by a single-line text input, with a tappable
 * filler that moves focus to the input. Callers hand in an ordered id-to-label map through
 * setTagNames, and the next measure pass rebuilds the tag children from it, reusing existing
 * views. onMeasure and onLayout then apply the same line-wrapping rule, so the measured height
 * matches where children are placed. Children 0 and 1 are always the input field and the focus
 * filler, and tag views follow from index headerCount. Typing, submitting with Done or Enter, and
 * tapping a tag's remove icon are reported through TagsListener; the layout itself never edits the
 * map.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.brirotix.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ContentTypeStyleables;
import unnamed.Utilities;

public class EditableTagsLayout extends ViewGroup {

    // Number of fixed children (input field and focus area) placed before the tag views
    public static int headerCount = 2;

    public EditText inputField;
    public View focusArea;

    /**
     * Ordered map from tag id (the key, passed to onTagRemoved) to display label (the value); its
     * iteration order sets the order of the tag views, and null means no visible tags.
     */
    public LinkedHashMap<String, String> tagNames;

    /**
     * Layout inflated for each tag; it must contain views with ids tag_label and tag_remove_icon,
     * which updateTags uses without a null check.
     */
    public int tagLayoutResId = 0;
    public TagsListener listener;
    /**
     * Fraction of the line width a tag may measure at most; the input field always gets the full
     * width (see weightFor).
     */
    public float tagWeight = 1f;

    public EditableTagsLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public EditableTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public EditableTagsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Reads the tag layout and tag weight from the TagsLayout styleable when attributes are given,
     * then always builds the header views, so every constructor ends with the input field and
     * focus area in place.
     */
    public final void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, ContentTypeStyleables.TagsLayout, 0, 0);
            tagLayoutResId = styledAttrs.getResourceId(0, 0);
            tagWeight = styledAttrs.getFraction(3, 1, 1, 1f);
            styledAttrs.recycle();
        }

        initViews();
    }

    public final void initViews() {
        // Inflated with this layout as the prospective parent but not attached, so it receives
        // MarginLayoutParams from generateLayoutParams(AttributeSet), which the layout passes cast
        // to.
        inputField = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.midrive_tag_layout_edit, this, false);
        inputField.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {

            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {

                final CharSequence str = v.getText();
                // Submits only non-empty text, on the IME Done action or on the key-up of Enter;
                // the field is cleared before the listener runs.
                if (str.length() > 0 && (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && KeyEvent.ACTION_UP == event.getAction())) {
                    clearInput();
                    if (getListener() != null) {
                        getListener().onTagSubmitted(str.toString());
                    }
                    return true;
                } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Reached for every other Enter event, such as the key-down half or Enter on
                    // empty text; returning true consumes it.
                    return true;
                }

                return false;
            }
        });

        inputField.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Forwards each edit to the listener, including the clear that follows a submit.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getListener() != null) {
                    getListener().onInputTextChanged(s);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Plain view with no content; onLayout stretches it over the rest of the input's line so a
        // tap there focuses the input.
        focusArea = new View(getContext());
        final EditText input = inputField;
        focusArea.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                input.requestFocus();
                input.setImeVisibility(true);
            }
        });

        // Added in this order so the input is child 0 and the focus area child 1, the positions
        // getBaseline and headerCount rely on.
        this.addView(inputField);
        this.addView(focusArea);
    }

    public TagsListener getListener() {
        return listener;
    }

    public void setListener(TagsListener listener) {
        this.listener = listener;
    }

    @Override
    public int getBaseline() {
        // Child 0 is the input field, so the layout's baseline is the input's text baseline offset
        // by the top padding and the input's top margin.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            if (child != null && child.getVisibility() != View.GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                return getPaddingTop() + lp.topMargin + child.getBaseline();
            }
        }
        return super.getBaseline();
    }

    public void setOnEditorActionListener(android.widget.TextView.OnEditorActionListener onEditorActionListener) {
        inputField.setOnEditorActionListener(onEditorActionListener);
    }

    public void clearInput() {
        inputField.setText("");
    }

    /**
     * Keeps the caller's map by reference and only requests layout; the tag views are rebound
     * during the next onMeasure through updateTags.
     */
    public void setTagNames(LinkedHashMap<String, String> tagNames) {
        this.tagNames = tagNames;
        requestLayout();
    }

    /**
     * Reuses tag views instead of removing them: it walks max(entries, existing tag views) slots,
     * binds entries to the first slots, hides the rest with GONE and inflates only when entries
     * outnumber views. Example: 3 existing views and 1 entry bind slot 0 and hide slots 1 and 2; 3
     * views and 5 entries reuse 3 and inflate 2.
     */
    public final void updateTags() {
        int newCount = tagNames != null ? tagNames.size() : 0;
        int currentTagsCount = getChildCount() - headerCount;
        int counter = Math.max(newCount, currentTagsCount);
        
        // No entries and no tag views means nothing to rebind, and the header views stay attached
        // as they are.
        if (counter == 0) {
            return;
        }

        // Snapshot the tag views before detaching, since getChildAt no longer finds them
        // afterwards.
        View[] currentTags = new View[currentTagsCount];
        for (int i = 0; i < currentTagsCount; i++) {
            currentTags[i] = getChildAt(headerCount + i);
        }

        // Detaching keeps the same view objects for reattachment; the two headers go back first so
        // they keep indices 0 and 1.
        detachAllViewsFromParent();
        attachViewToParent(inputField, -1, inputField.getLayoutParams());
        attachViewToParent(focusArea, -1, focusArea.getLayoutParams());
        Iterator<Map.Entry<String, String>> iterator = (tagNames != null) ? tagNames.entrySet().iterator() : null;

        for (int i = 0; i < counter; i++) {
            View tagView;
            if (i < currentTagsCount) {
                tagView = currentTags[i];
            } else {
                tagView = createTagView();
            }

            // A null iterator (no map) or an exhausted one marks this slot as a hidden leftover.
            boolean isVisible = (iterator != null && iterator.hasNext());

            tagView.setVisibility(isVisible ? VISIBLE : GONE);

            if (isVisible) {
                final Map.Entry<String, String> next = iterator.next();

                final String id = next.getKey();
                final String label = next.getValue();

                TextView labelView = (TextView) tagView.findViewById(R.id.tag_label);
                labelView.setTextString(label);

                View removeIcon = tagView.findViewById(R.id.tag_remove_icon);
                // Each rebind replaces the previous handler, so a tap reports the id and label
                // bound in the latest pass.
                removeIcon.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        removeTag(id, label);
                    }
                });
            }

            if (i < currentTagsCount) {
                attachViewToParent(tagView, -1, tagView.getLayoutParams());
            } else {
                // New views are added with preventRequestLayout set because this runs inside
                // onMeasure, where a normal addView would request another layout.
                addViewInLayout(tagView, -1, tagView.getLayoutParams(), true);
            }
        }
    }

    public void removeTag(String id, String tag) {
        if (listener != null) {
            listener.onTagRemoved(id);
        }
    }

    public final View createTagView() {
        return LayoutInflater.from(getContext()).inflate(tagLayoutResId, this, false);
    }

    @Override
    public MarginLayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }

    @Override
    public MarginLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public MarginLayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new MarginLayoutParams(layoutParams);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Tag children are rebuilt here, so changes passed to setTagNames take effect on measure.
        updateTags();

        // The measured width is always the spec's size, whatever its mode; only the height comes
        // from the content.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int lineWidth = widthSize - getPaddingLeft() - getPaddingRight();

        int totalWidth = 0;
        int totalHeight = 0;
        int maxHeightInLine = 0;
        int childCount = getChildCount();
        for (int i = headerCount; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            measureChild(lineWidth, child, layoutParams);

            int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            // Wrap only when the line already holds something, so a child wider than the line
            // still takes a line of its own instead of leaving an empty one. Example with
            // lineWidth 300 and tag widths 120, 120, 100 (margins included): 120, then 240, then
            // 340 > 300 wraps, and the third tag starts line two at width 100.
            if (totalWidth > 0 && totalWidth + childWidth > lineWidth) {
                totalHeight += maxHeightInLine;
                maxHeightInLine = childHeight;
                totalWidth = childWidth;
            } else {
                totalWidth += childWidth;
                maxHeightInLine = Math.max(maxHeightInLine, childHeight);
            }
        }

        // The input field is measured after the tags and shares the last tag line when it fits:
        // continuing the example, an input 150 wide gives 100 + 150 = 250 ≤ 300, so it stays on
        // line two.
        MarginLayoutParams layoutParams = (MarginLayoutParams) inputField.getLayoutParams();
        measureChild(lineWidth, inputField, layoutParams);

        int inputWidth = inputField.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
        int inputHeight = inputField.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
        if (totalWidth > 0 && totalWidth + inputWidth > lineWidth) {
            totalHeight += maxHeightInLine;
            maxHeightInLine = inputHeight;
        } else {
            maxHeightInLine = Math.max(maxHeightInLine, inputHeight);
        }

        // Adds the height of the last line, which the checks above add only when a wrap occurs.
        totalHeight += maxHeightInLine;

        setMeasuredDimension(lineWidth + getPaddingLeft() + getPaddingRight(), totalHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Width is AT_MOST the child's share of the line minus its margins: with lineWidth 300,
     * tagWeight 0.5 and margins 8 + 8, a tag gets at most 150 - 16 = 134. Wrap-content and
     * match-parent heights are measured unconstrained (mode 0 is UNSPECIFIED), while a fixed
     * height is exact.
     */
    public final void measureChild(int layoutWidth, View child, MarginLayoutParams layoutParams) {
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.round(layoutWidth * weightFor(child))
                - layoutParams.rightMargin - layoutParams.leftMargin, MeasureSpec.AT_MOST);
        int height;
        if (layoutParams.height == LayoutParams.WRAP_CONTENT || layoutParams.height == LayoutParams.MATCH_PARENT) {
            height = MeasureSpec.makeMeasureSpec(0, 0);
        } else {
            height = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        }
        child.measure(widthSpec, height);

        // A child narrower than Utilities.dpToPx(30) is measured again at exactly that width with
        // the same height spec.
        if (child.getMeasuredWidth() < Utilities.dpToPx(getContext(), 30f)) {
            child.measure(MeasureSpec.makeMeasureSpec(Utilities.dpToPx(getContext(), 30f), MeasureSpec.EXACTLY), height);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Holds the total horizontal padding; countWidth is the line width left inside it.
        int paddingRight = getPaddingLeft() + getPaddingRight();

        int countWidth = getWidth() - paddingRight;
        int totalWidth = 0;
        int totalHeight = 0;
        int maxHeightInLine = 0;

        int childCount = getChildCount();

        // Repeats onMeasure's wrap rule on the same measured sizes, so rows land where the height
        // was computed.
        for (int i = headerCount; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // childWidth becomes the right edge of the child within the current line
            if (totalWidth > 0 && totalWidth + childWidth > countWidth) {
                totalHeight += maxHeightInLine;
                // Starts the new line's height at 0; the max at the end of the iteration then sets
                // it to this child's height.
                maxHeightInLine = 0;
            } else {
                childWidth += totalWidth;
            }

            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();

            // Left edge is the right edge minus the right margin and the width, which is the
            // previous right edge plus the left margin. Example: totalWidth 120, width 100 and
            // margins 4 and 6 give a right edge of 230 and childL = padding + 124.
            int childL = paddingLeft + childWidth - lp.rightMargin - child.getMeasuredWidth();
            int childT = paddingTop + totalHeight + lp.topMargin;

            child.layout(childL, childT, childL + child.getMeasuredWidth(), childT + child.getMeasuredHeight());

            totalWidth = childWidth;
            maxHeightInLine = Math.max(maxHeightInLine, childHeight);
        }

        MarginLayoutParams lp = (MarginLayoutParams) inputField.getLayoutParams();

        int childWidth = inputField.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

        // The input follows the same wrap rule as the tags, starting a new line below the tallest
        // child of the current one.
        if (totalWidth > 0 && totalWidth + childWidth > countWidth) {
            totalHeight += maxHeightInLine;
        } else {
            childWidth += totalWidth;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int childL = paddingLeft + childWidth - lp.rightMargin - inputField.getMeasuredWidth();
        int childT = paddingTop + totalHeight + lp.topMargin;

        inputField.layout(childL, childT, childL + inputField.getMeasuredWidth(), childT + inputField.getMeasuredHeight());
        // Fills from the input's right edge to the end of the line at the input's height.
        focusArea.layout(childL + inputField.getMeasuredWidth(), childT, paddingLeft + countWidth, childT + inputField.getMeasuredHeight());
    }

    /**
     * The input field always gets the whole line width; tags get tagWeight of it.
     */
    public final float weightFor(View child) {
        return child == inputField ? 1f : tagWeight;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; the superclass and input states are
        // restored from their keys only when present.
        Bundle b = (Bundle) state;
        Parcelable superState = b.getParcelable("superState");
        if (superState != null) super.onRestoreInstanceState(superState);
        superState = b.getParcelable("inputState");
        if (superState != null) inputField.onRestoreInstanceState(superState);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps both states in one Bundle so the input field's saved state travels with this
        // view's own.
        Bundle b = new Bundle();
        b.putParcelable("superState", super.onSaveInstanceState());
        b.putParcelable("inputState", inputField.onSaveInstanceState());
        return b;
    }

    /**
     * onTagSubmitted receives the submitted text, onTagRemoved the map key of the tapped tag, and
     * onInputTextChanged every edit of the field.
     */
    public interface TagsListener {
        void onInputTextChanged(CharSequence newVal);

        void onTagRemoved(String id);

        void onTagSubmitted(String newVal);
    }
}
