/*
 * Lays out tag views in rows that wrap, like text, with an optional trailing extra child and a
 * "more" view for overflow. onMeasure reuses or inflates one child per tag and binds its data and
 * click listener. It then wraps rows whenever the next child plus any room reserved for the more
 * view would exceed the width, and stops at the row limit by attaching moreView. onLayout repeats
 * the same wrap decisions over the measured children to place them, so the two passes must stay in
 * step. Subclasses provide the tag layout resource and fill tag, extra and more views.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTagsLayout<T, V extends View> extends ViewGroup {
    /**
     * Compared with the current row number, not a child index, so it acts as a row limit; values
     * of 0 or less mean no limit.
     */
    public int maxVisibleCount = -1;
    /**
     * Fraction of the inner width that a single child may measure up to.
     */
    public float widthRatio = 1.0f;
    /**
     * When true, one extra child built by createChildView follows the tags.
     */
    public boolean manageable = false;

    public List<T> tags = new ArrayList<>();

    public OnTagClickListener<T> tagClickListener;
    public V lastView;
    public V moreView;

    public AbstractTagsLayout(Context context) {
        super(context);
    }

    public AbstractTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractTagsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract int getTagLayout();

    public abstract void setupTagView(V view);

    public abstract void setupMoreView(V view, int count);

    public abstract void bindTagData(V view, T data);

    public boolean isManageable() {
        return manageable;
    }

    public void setManageable(boolean manageable) {
        this.manageable = manageable;
    }

    public void setOnTagClickListener(OnTagClickListener<T> listener) {
        this.tagClickListener = listener;
    }

    public void setTagsData(List<T> data) {
        // The list is kept by reference, and removing all views makes the next measure pass
        // inflate and bind every tag again.
        this.tags = data;
        removeAllViews();
        requestLayout();
    }

    public final View inflateDetached(ViewGroup view) {
        return LayoutInflater.from(getContext()).inflate(getTagLayout(), view, false);
    }

    public final View inflateAttachedTag(ViewGroup view) {
        return ViewGroup.inflate(getContext(), getTagLayout(), view);
    }

    public final View inflateAndAttach(ViewGroup parent) {
        return ViewGroup.inflate(getContext(), getTagLayout(), parent);
    }

    public final boolean isOverflowIndex(int i) {
        return maxVisibleCount > 0 && i >= maxVisibleCount;
    }

    public final V createMoreView(int count) {
        // The more view is inflated once, without attaching it, and then reused; only its count is
        // refreshed on each call.
        V more = moreView != null ? moreView : (V) inflateDetached(this);
        setupMoreView(more, count);

        moreView = more;
        return moreView;
    }

    public final V createChildView(int index) {
        // Replaces any view at index, then appends a new one and reads it back at index, so index
        // is expected to be the last child position.
        if (getChildAt(index) != null)
            removeViewAt(index);

        inflateAndAttach(this);

        V view = (V) getChildAt(index);
        setupTagView(view);
        lastView = view;

        return view;
    }

    public final View bindTagView(int index) {
        // Assumes index equals the child count here, so the appended view lands at index.
        if (index >= getChildCount()) {
            inflateAttachedTag(this);
        }

        final V view = (V) getChildAt(index);
        final T data = tags.get(index);

        bindTagData(view, data);
        bindClickListener(view, data);

        return view;
    }

    public void bindClickListener(V view, T data) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(data);
                }
            }
        });
    }

    @Override
    public MarginLayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public MarginLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public MarginLayoutParams generateLayoutParams(LayoutParams attrs) {
        return new MarginLayoutParams(attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int mHeight = 0, mRows = 1;
        int mColumnWidth = 0, mColumnHeight = 0;
        int childCount = 0;

        // moreView is detached at the start of each pass and attached again only if overflow
        // happens in this pass.
        if (moreView != null)
            removeView(moreView);

        int tagsCount = tags != null ? tags.size() : 0;
        int totalCount = tagsCount + (manageable ? 1 : 0);

        for (int i = 0; i < totalCount; i++) {
            // Tags are bound into existing or new children, and the index after the last tag gets
            // the extra child.
            View child = (i < tagsCount) ? bindTagView(i) : createChildView(i);
            childCount++;

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int w = Math.round(mWidth * widthRatio);
            int childWidth = MeasureSpec.makeMeasureSpec(w - lp.rightMargin - lp.leftMargin, MeasureSpec.AT_MOST);
            int childHeight = (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT || lp.height == ViewGroup.LayoutParams.MATCH_PARENT)
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);

            child.measure(childWidth, childHeight);

            int moreExtraWidth = 0;
            // Example: width 300, every child 100 wide with margins, maxVisibleCount 2. Row one
            // fills with three children; the fourth wraps to row two. From then on, 60 px is
            // reserved for the more view. The fifth fits, since 100+100+60 is at most 300. The
            // sixth does not fit on the last allowed row, so moreView is attached and the loop
            // stops.
            if (isOverflowIndex(mRows)) {
                // The count shown is the number of children from this one to the end, including
                // the extra child when there is one.
                View more = createMoreView(totalCount - i);
                more.measure(childWidth, childHeight);
                moreExtraWidth = more.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The first child of a row always stays on that row, even when it is wider than the
            // row.
            if (mColumnWidth > 0 && mColumnWidth + cw + moreExtraWidth > mWidth) {
                if (isOverflowIndex(mRows)) {
                    addView(moreView);
                    break;
                }

                // The height of the finished row is added before the new row starts, and the last
                // row's height is added when the size is set.
                mHeight += mColumnHeight;
                mColumnHeight = ch;
                mRows += 1;
                mColumnWidth = cw;
            } else {
                mColumnWidth += cw;
                mColumnHeight = Math.max(mColumnHeight, ch);
            }
        }

        setMeasuredDimension(mWidth + getPaddingLeft() + getPaddingRight(),
                mHeight + mColumnHeight + getPaddingTop() + getPaddingBottom());

        // Children past the processed count plus one are removed only when they carry a tag other
        // than the more-view tag string; untagged children stay attached.
        for (int i = getChildCount() - 1; i >= childCount + 1; i--) {
            View child = getChildAt(i);
            if (child.getTag() != null && !child.getTag().equals("TAG_MORE ")) {
                removeView(child);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Repeats the wrap rules from onMeasure using measured sizes, so it breaks at the same
        // child and row.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int y = 0, columnWidth = 0, columnHeight = 0;

        int tagsCount = tags != null ? tags.size() : 0;
        int totalCount = tagsCount + (manageable ? 1 : 0);
        int rows = 1;

        for (int cc = 0; cc < totalCount; cc++) {
            View child = getChildAt(cc);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            int moreExtraWidth = 0;
            if (isOverflowIndex(rows)) {
                // moreView is read here only on rows where it was created during measuring.
                moreExtraWidth += moreView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            if (columnWidth > 0 && columnWidth + cw + moreExtraWidth > width) {
                if (isOverflowIndex(rows)) {
                    // The more view is right-aligned at the point the reserved room ends on the
                    // last allowed row.
                    int cx = getPaddingLeft() + columnWidth + moreExtraWidth - lp.rightMargin;
                    int cy = getPaddingTop() + y + lp.topMargin;
                    moreView.layout(cx - moreView.getMeasuredWidth(), cy, cx, cy + moreView.getMeasuredHeight());
                    break;
                }
                // Rows advance by the height of the tallest child in the row.
                y += columnHeight;
                columnHeight = 0;
                columnWidth = cw;
                rows += 1;
            } else {
                columnWidth += cw;
            }

            // A child's right edge sits at the running row width minus its right margin, so
            // children are placed left to right.
            int cx = getPaddingLeft() + columnWidth - lp.rightMargin;
            int cy = getPaddingTop() + y + lp.topMargin;

            child.layout(cx - child.getMeasuredWidth(), cy, cx, cy + child.getMeasuredHeight());
            columnHeight = Math.max(columnHeight, ch);
        }
    }

    @Override
    public int getBaseline() {
        View firstChild = getChildAt(0);
        // Without a visible first child, the ViewGroup default baseline is used.
        if (firstChild == null || firstChild.getVisibility() == GONE) {
            return super.getBaseline();
        }
        MarginLayoutParams lp = (MarginLayoutParams) firstChild.getLayoutParams();
        return getPaddingTop() + lp.topMargin + firstChild.getBaseline();
    }

    public interface OnTagClickListener<T> {
        void onTagClick(T tag);
    }
}
