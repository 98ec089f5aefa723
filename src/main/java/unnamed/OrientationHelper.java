/*
 * Lets layout code measure, position and shift children along one axis without checking
 * orientation. The factories return subclasses that map start, end and size to left, right and
 * width, or to top, bottom and height. The "InOther" methods read the cross axis instead. The
 * helper also remembers the total space from the last finished layout, so getTotalSpaceChange can
 * report how much it grew or shrank since.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OrientationHelper {
    
    /**
     * Marks that no layout has finished yet.
     */
    private static final int INVALID_SIZE = Integer.MIN_VALUE;
    public final RecyclerView.LayoutManager layoutManager;
    /**
     * Set by onLayoutComplete and compared against in getTotalSpaceChange.
     */
    public int lastSpaceRecord = INVALID_SIZE;
    /**
     * Scratch rect shared by both transformed getters; each call overwrites it.
     */
    public final Rect tmpRect = new Rect();

    /**
     * Only RecyclerView.HORIZONTAL and VERTICAL are accepted; any other value throws
     * IllegalArgumentException.
     */
    public static OrientationHelper createOrientationHelper(RecyclerView.LayoutManager layoutManager, int orientation) {
        switch (orientation) {
            case RecyclerView.HORIZONTAL:
                return createHorizontalHelper(layoutManager);
            case RecyclerView.VERTICAL:
                return createVerticalHelper(layoutManager);
        }
        throw new IllegalArgumentException("invalid orientation");
    }

    public static OrientationHelper createHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override
            public int getEndAfterPadding() {
                // For example, with width 1080, left padding 16 and right padding 24, this gives
                // 1056, the start after padding is 16, and getTotalSpace is 1040.
                return layoutManager.getWidth() - layoutManager.getPaddingRight();
            }

            @Override
            public int getEnd() {
                return layoutManager.getWidth();
            }

            @Override
            public void offsetChildren(int amount) {
                layoutManager.offsetChildrenHorizontal(amount);
            }

            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingLeft();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // Decorated measured width includes item decoration insets, and both horizontal
                // margins are then added on top. For example, 100 plus margins of 4 and 6 gives
                // 110.
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // Adds the right margin, while getDecoratedStart subtracts the left margin. The
                // distance between them spans the same box that getDecoratedMeasurement measures.
                return layoutManager.getDecoratedRight(view) + params.rightMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedLeft(view) - params.leftMargin;
            }

            @Override
            public int getTotalSpace() {
                return layoutManager.getWidth() - layoutManager.getPaddingLeft()
                        - layoutManager.getPaddingRight();
            }

            @Override
            public int getTransformedEndWithDecoration(View view) {
                // Passing true includes decoration insets, and the box also reflects the view's
                // transform, such as translation or scale. Margins are not included.
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.right;
            }

            @Override
            public int getTransformedStartWithDecoration(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.left;
            }

            @Override
            public int getEndPadding() {
                return layoutManager.getPaddingRight();
            }

            @Override
            public int getMode() {
                // The measure spec mode of the layout manager's width, which is the main axis for
                // this helper.
                return layoutManager.getWidthMode();
            }

            @Override
            public int getModeInOther() {
                return layoutManager.getHeightMode();
            }
        };
    }

    /**
     * The same mapping on the vertical axis, using top, bottom and height, with width as the cross
     * axis.
     */
    public static OrientationHelper createVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override
            public int getEndAfterPadding() {
                return layoutManager.getHeight() - layoutManager.getPaddingBottom();
            }

            @Override
            public int getEnd() {
                return layoutManager.getHeight();
            }

            @Override
            public void offsetChildren(int amount) {
                layoutManager.offsetChildrenVertical(amount);
            }

            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingTop();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedBottom(view) + params.bottomMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedTop(view) - params.topMargin;
            }

            @Override
            public int getTotalSpace() {
                return layoutManager.getHeight() - layoutManager.getPaddingTop()
                        - layoutManager.getPaddingBottom();
            }

            @Override
            public int getTransformedEndWithDecoration(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.bottom;
            }

            @Override
            public int getTransformedStartWithDecoration(View view) {

                // Each call fills the shared tmpRect, so read the result before the next
                // transformed call.
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.top;
            }

            @Override
            public int getEndPadding() {
                return layoutManager.getPaddingBottom();
            }

            @Override
            public int getMode() {
                return layoutManager.getHeightMode();
            }

            @Override
            public int getModeInOther() {
                return layoutManager.getWidthMode();
            }
        };
    }

    public OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    abstract public int getEndAfterPadding();

    abstract public int getEnd();

    abstract public void offsetChildren(int amount);

    abstract public int getStartAfterPadding();

    abstract public int getDecoratedMeasurement(View view);

    abstract public int getDecoratedMeasurementInOther(View view);

    abstract public int getDecoratedEnd(View view);

    abstract public int getDecoratedStart(View view);

    abstract public int getTotalSpace();

    abstract public int getTransformedEndWithDecoration(View view);
    abstract public int getTransformedStartWithDecoration(View view);

    public int getTotalSpaceChange() {
        // Returns 0 until a layout has completed. After that it returns current minus recorded
        // space. For example, if 1040 was recorded and the space is now 1000, it returns -40.
        return INVALID_SIZE == lastSpaceRecord ? 0 : getTotalSpace() - lastSpaceRecord;
    }

    abstract public int getEndPadding();

    abstract public int getMode();

    abstract public int getModeInOther();

    public void onLayoutComplete() {
        // Call at the end of each layout pass so the next getTotalSpaceChange compares against
        // this pass.
        lastSpaceRecord = getTotalSpace();
    }
}
