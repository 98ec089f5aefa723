/*
 * Stacks children vertically within a fixed width and picks, among alternative children flagged
 * newLine, the one whose candidate layout fits the available height. onMeasure measures each
 * child, builds one LineInfo total per candidate (all regular children plus at most one newLine
 * child), shows only the chosen alternative, and stores stretchScale, extraSpace and totalWeight
 * for the next onLayout. onLayout shrinks margins toward their offsets by stretchScale and hands
 * leftover height to children by weight. Top-aligned children stack downward and alignBottom
 * children stack upward from the bottom.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import unnamed.ContentTypeStyleables;
import unnamed.BoundedPool;

/**
 * 高度适应布局，在固定宽度的情况下按给定的高度尝试排列
 */
public class FitLayout extends ViewGroup {
    /**
     * Candidate totals built during one onMeasure; that call fills, reads and empties the list, so
     * it is empty between measures.
     */
    public final ArrayList<LineInfo> lines = new ArrayList<>(2);

    /**
     * Factor applied in onLayout to the span between each child's offset and its margin; 1 means
     * full margins. Written by onMeasure.
     */
    public float stretchScale = 1;
    /**
     * Pixels left after the chosen candidate's heights and margins, split among children by weight
     * in onLayout.
     */
    public int extraSpace = 0;
    /**
     * Divisor for the weight split, never below 1, so with a total weight of 0.5 a child of weight
     * 0.5 gets only half of extraSpace.
     */
    public float totalWeight = 1;

    public FitLayout(Context context) {
        super(context);
    }

    public FitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public FitLayoutParams generateDefaultLayoutParams() {
        // Default params have zero margins and therefore zero offsets, so these children's margins
        // never shrink.
        return new FitLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public FitLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FitLayoutParams(getContext(), attrs);
    }

    @Override
    public FitLayoutParams generateLayoutParams(LayoutParams lp) {
        return new FitLayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Other params are converted through generateLayoutParams(LayoutParams), which the casts
        // in onMeasure and onLayout rely on.
        return p instanceof FitLayoutParams;
    }

    /**
     * Static, so every FitLayout instance shares it; it is created with a bound of 50.
     */
    public static final BoundedPool<LineInfo> LINE_POOL = new BoundedPool<>(50);

    /**
     * Recycling does not clear childIndex, so each caller sets it after obtaining a line.
     */
    public final LineInfo obtainLine() {
        LineInfo item = LINE_POOL.acquire();
        if (item == null) {
            item = new LineInfo();
        }
        return item;
    }

    /**
     * Zeroes the sums before pooling; childIndex keeps its old value.
     */
    public final void recycleLine(LineInfo item) {
        item.sumHeight = 0;
        item.sumVerticalMargin = 0;
        item.sumOffset = 0;
        item.sumWeight = 0;
        LINE_POOL.release(item);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Content box edges; top and bottom then act as moving cursors for the two stacks.
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                FitLayoutParams layoutParams = (FitLayoutParams) child.getLayoutParams();
                // The margin used is the offset plus stretchScale of the gap to the full margin.
                // Example: topMargin 20, topOffset 4 and stretchScale 0.5 give 4 + 8 = 12.
                int topMargin = layoutParams.topOffset + (int) ((layoutParams.topMargin - layoutParams.topOffset) * stretchScale);
                int bottomMargin = layoutParams.bottomOffset + (int) ((layoutParams.bottomMargin - layoutParams.bottomOffset) * stretchScale);
                // Share of extraSpace added to this child's height. Example: weight 1, totalWeight
                // 2 and extraSpace 30 give 15 extra pixels.
                int extra = (int) (layoutParams.weight / totalWeight * extraSpace);

                int cLeft;
                int cTop;
                // Vertical bits are kept, so only the four exact values below match; a gravity
                // such as CENTER_HORIZONTAL|TOP falls to the default left placement. A gravity of
                // -1 also means left.
                int hAlignment = layoutParams.gravity != -1 ? layoutParams.gravity & (Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK) : Gravity.LEFT;
                switch (hAlignment) {
                    default:
                    case Gravity.LEFT:
                        cLeft = left + layoutParams.leftMargin;
                        cTop = 0;
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        cLeft = (left + layoutParams.leftMargin + right - layoutParams.rightMargin - child.getMeasuredWidth()) / 2;
                        cTop = 0;
                        break;
                    case Gravity.RIGHT:
                        cLeft = right - layoutParams.rightMargin - child.getMeasuredWidth();
                        cTop = 0;
                        break;
                    case Gravity.CENTER:
                        cLeft = (left + layoutParams.leftMargin + right - layoutParams.rightMargin - child.getMeasuredWidth()) / 2;
                        cTop = getMeasuredHeight() / getChildCount();
                        break;
                }
                // alignBottom children stack upward in child order, so the first sits lowest; the
                // cursor moves up by the margins, the height and extra.
                if (layoutParams.alignBottom) {
                    //noinspection SuspiciousNameCombination
                    bottom = bottom - bottomMargin;
                    // The bounds include extra, so the child is laid out taller than its measured
                    // height without being remeasured.
                    child.layout(cLeft, bottom - child.getMeasuredHeight() - extra, cLeft + child.getMeasuredWidth(), bottom);
                    bottom = bottom - topMargin - child.getMeasuredHeight() - extra;
                } else {
                    // Both cursors share the content box and are not checked against each other.
                    top = top + topMargin;
                    child.layout(cLeft, top + cTop, cLeft + child.getMeasuredWidth(), top + child.getMeasuredHeight() + extra + cTop);
                    //noinspection SuspiciousNameCombination
                    top = top + child.getMeasuredHeight() + extra + bottomMargin;
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used regardless of mode.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // 各行高度累加
        LineInfo currentLine = obtainLine();
        // The base candidate holds regular children only; childIndex -1 keeps the later visibility
        // pass from touching it.
        currentLine.childIndex = -1;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            FitLayoutParams layoutParams = (FitLayoutParams) child.getLayoutParams();
            // GONE regular children are skipped, but GONE newLine children are still measured
            // because this pass may make them visible.
            if (child.getVisibility() == GONE && !layoutParams.newLine) {
                continue;
            }
            int childWidthSpec;
            int childHeightSpec;

            switch (layoutParams.width) {
                case LayoutParams.WRAP_CONTENT:
                    // Widths are capped by the content width minus horizontal margins; heights are
                    // left UNSPECIFIED so each child reports its natural height.
                    childWidthSpec = MeasureSpec.makeMeasureSpec(width - layoutParams.leftMargin - layoutParams.rightMargin, MeasureSpec.AT_MOST);
                    break;
                case LayoutParams.MATCH_PARENT:
                    childWidthSpec = MeasureSpec.makeMeasureSpec(width - layoutParams.leftMargin - layoutParams.rightMargin, MeasureSpec.EXACTLY);
                    break;
                default:
                    childWidthSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
                    break;
            }
            switch (layoutParams.height) {
                case LayoutParams.WRAP_CONTENT:
                case LayoutParams.MATCH_PARENT:
                    childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
                    break;
                default:
                    childHeightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
                    break;
            }
            child.measure(childWidthSpec, childHeightSpec);

            // A newLine child starts its own candidate from the regular children seen so far plus
            // itself. Later regular children are added to every candidate, so each ends as all
            // regular children plus one alternative.
            if (layoutParams.newLine) {
                LineInfo newLine = obtainLine();
                newLine.childIndex = i;
                newLine.sumHeight = currentLine.sumHeight + child.getMeasuredHeight();
                newLine.sumVerticalMargin = currentLine.sumVerticalMargin + layoutParams.topMargin + layoutParams.bottomMargin;
                newLine.sumOffset = currentLine.sumOffset + layoutParams.topOffset + layoutParams.bottomOffset;
                newLine.sumWeight = currentLine.sumWeight + layoutParams.weight;
                lines.add(newLine);
            } else {
                currentLine.sumHeight += child.getMeasuredHeight();
                currentLine.sumVerticalMargin += layoutParams.topMargin + layoutParams.bottomMargin;
                currentLine.sumOffset += layoutParams.topOffset + layoutParams.bottomOffset;
                currentLine.sumWeight += layoutParams.weight;

                // A regular child adds to the base and to every alternative already started.
                for (int j = lines.size() - 1; j >= 0; j--) {
                    LineInfo line = lines.get(j);
                    line.sumHeight += child.getMeasuredHeight();
                    line.sumVerticalMargin += layoutParams.topMargin + layoutParams.bottomMargin;
                    line.sumOffset += layoutParams.topOffset + layoutParams.bottomOffset;
                    line.sumWeight += layoutParams.weight;
                }
            }
        }
        // With zero or one alternative, the base joins the list last as a fallback. With two or
        // more, the base is only recycled and one alternative is always shown.
        if (lines.size() < 2) {
            lines.add(currentLine);
            currentLine = null;
        }

        // Picks the earliest candidate whose heights plus offsets fit below height, else the last
        // one. Example: height 100 and candidates totalling 120, 90, 80 pick the one at 90.
        LineInfo bestLine = lines.get(lines.size() - 1);
        for (int i = lines.size() - 2; i >= 0; i--) {
            LineInfo line = lines.get(i);
            if (line.sumHeight + line.sumOffset < height) {
                bestLine = line;
            }
        }
        // Only the chosen alternative's child stays VISIBLE; the others become GONE, which
        // onLayout skips.
        for (int i = lines.size() - 1; i >= 0; i--) {
            LineInfo line = lines.get(i);
            if (line.childIndex >= 0) {
                View child = getChildAt(line.childIndex);
                child.setVisibility(line != bestLine ? GONE : VISIBLE);
            }
        }
        // Two cases keep full margins: everything fits with full margins, leaving extraSpace for
        // weights, or even offsets overflow, where the measured height grows to heights plus
        // margins.
        if (bestLine.sumHeight + bestLine.sumVerticalMargin < height || bestLine.sumHeight + bestLine.sumOffset >= height) {
            stretchScale = 1;
            extraSpace = Math.max(0, height - bestLine.sumHeight - bestLine.sumVerticalMargin);
            totalWeight = Math.max(1.0f, bestLine.sumWeight);
            setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom() + Math.max(height, bestLine.sumHeight + bestLine.sumVerticalMargin));
        } else {
            // Otherwise margins shrink. Example: height 100, heights 60, margins 60 and offsets 20
            // give maxStretch 40, maxExtra 20, stretchScale 0.5 and extraSpace 0.
            int maxStretch = bestLine.sumVerticalMargin - bestLine.sumOffset;
            int maxExtra = height - bestLine.sumHeight - bestLine.sumOffset;
            stretchScale = maxStretch == 0 ? 1.0f : Math.min(1, (float) maxExtra / maxStretch);
            // The int cast can drop a pixel of margin, which extraSpace then absorbs.
            extraSpace = Math.max(0, height - bestLine.sumHeight - bestLine.sumOffset - (int) (maxStretch * stretchScale));
            totalWeight = Math.max(1.0f, bestLine.sumWeight);
            setMeasuredDimension(getPaddingLeft() + getPaddingRight() + width, getPaddingTop() + getPaddingBottom() + height);
        }

        // Candidates return to the pool and the list is emptied; currentLine is released
        // separately only when it was kept out of the list.
        for (int i = lines.size() - 1; i >= 0; i--) {
            LineInfo line = lines.get(i);
            recycleLine(line);
        }
        lines.clear();
        if (currentLine != null)
            recycleLine(currentLine);
    }

    /**
     * newLine marks an alternative, the offsets are the smallest margins a child may shrink to,
     * alignBottom picks the bottom stack, and weight claims leftover height.
     */
    public static class FitLayoutParams extends android.widget.FrameLayout.LayoutParams {
        public boolean newLine;
        public int topOffset;
        public int bottomOffset;
        public boolean alignBottom;
        public float weight;

        public FitLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            TypedArray a = context.obtainStyledAttributes(attrs, ContentTypeStyleables.FitLayout_Layout);
            // Offsets default to the margins just read, so without offset attributes a margin
            // never shrinks.
            topOffset = a.getDimensionPixelOffset(2, topMargin);
            bottomOffset = a.getDimensionPixelOffset(1, bottomMargin);
            alignBottom = a.getBoolean(4, false);
            newLine = a.getBoolean(3, false);
            weight = a.getFloat(0, 0);
            a.recycle();
        }

        public FitLayoutParams(int width, int height) {
            super(width, height);

            topOffset = topMargin;
            bottomOffset = bottomMargin;
        }

        public FitLayoutParams(ViewGroup.LayoutParams source) {
            super(source);

            // Params of any other type leave Java defaults: zero offsets, weight 0, newLine and
            // alignBottom false.
            if (source instanceof FitLayoutParams) {
                FitLayoutParams fSource = (FitLayoutParams) source;
                this.topOffset = fSource.topOffset;
                this.bottomOffset = fSource.bottomOffset;
                this.alignBottom = fSource.alignBottom;
                this.newLine = fSource.newLine;
                this.weight = fSource.weight;
            }
        }
    }

    /**
     * Running totals for one candidate; childIndex is the alternative child's index, or -1 for the
     * base candidate.
     */
    public static class LineInfo {
        public int sumHeight;
        public int sumVerticalMargin;
        public int sumOffset;
        public int childIndex;
        public float sumWeight;
    }
}
