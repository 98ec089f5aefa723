/*
 * Inspects the children of a LinearLayoutManager. It reports whether any of them is in a running
 * layout transition, and whether they tile the main axis end to end with no gaps or overlaps.
 * needsSeamlessFix combines the two checks. It is true only when some child has a running
 * transition and the children are either not tiled or number at most one.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Arrays;
import java.util.Comparator;

public final class LinearLayoutChecks {
    /**
     * -1 is MATCH_PARENT for both dimensions; with all margins zero, it stands in for children
     * whose params carry no margins.
     */
    public static final ViewGroup.MarginLayoutParams MATCH_PARENT_MARGINS = new ViewGroup.MarginLayoutParams(-1, -1);

    static {
        MATCH_PARENT_MARGINS.setMargins(0, 0, 0, 0);
    }

    public LinearLayoutManager layoutManager;

    public LinearLayoutChecks(LinearLayoutManager linearLayoutManager) {

        layoutManager = linearLayoutManager;
    }

    /**
     * Depth-first: a ViewGroup counts if its own LayoutTransition is changing layout or any
     * descendant's is, while a plain View never counts.
     */
    public static boolean hasTransitionRunning(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
            if (layoutTransition != null && layoutTransition.isChangingLayout()) {
                return true;
            }

            int i = viewGroup.getChildCount();
            for (int childIndex = 0; childIndex < i; childIndex++) {
                if (hasTransitionRunning(viewGroup.getChildAt(childIndex))) {
                    return true;
                }
            }
        }
        return false;
    }


    public final boolean isTilingComplete() {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return true;
        }

        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so left and right edges are measured;
        // otherwise top and bottom.
        boolean isHorizontal = layoutManager.getOrientation() == 0;

        int[][] childBounds = new int[childCount][2];
        for (int i = 0; i < childCount; i++) {
            View childView = layoutManager.getChildAt(i);
            if (childView == null) {
                throw new IllegalStateException("null view contained in the view hierarchy");
            }

            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            ViewGroup.MarginLayoutParams margins;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                margins = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                margins = MATCH_PARENT_MARGINS;
            }

            // Each row holds a child's start and end along the main axis, widened by its margins.
            childBounds[i][0] = (isHorizontal ? childView.getLeft() - margins.leftMargin : childView.getTop() - margins.topMargin);
            childBounds[i][1] = (isHorizontal ? childView.getRight() + margins.rightMargin : childView.getBottom() + margins.bottomMargin);
        }

        Arrays.sort(childBounds, new Comparator<int[]>() {
            @Override
            public int compare(int[] bounds1, int[] bounds2) {
                return bounds1[0] - bounds2[0];
            }
        });

        // After sorting by start, each child must end exactly where the next one starts; [0,100]
        // and [100,200] pass, while [0,100] and [110,200] fail.
        for (int i = 1; i < childCount; i++) {
            if (childBounds[i - 1][1] != childBounds[i][0]) {
                return false;
            }
        }

        int firstChildSize = childBounds[0][1] - childBounds[0][0];
        // For [0,100] and [100,200], the start check is 0 <= 0 and the end check is 200 >= 100, so
        // the result is true.
        return (childBounds[0][0] <= 0 && childBounds[childCount - 1][1] >= firstChildSize);
    }

    public final boolean hasChildWithTransition() {
        int count = layoutManager.getChildCount();
        for (int i = 0; i < count; i++) {
            if (hasTransitionRunning(layoutManager.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean needsSeamlessFix() {
        return (!isTilingComplete() || layoutManager.getChildCount() <= 1) && hasChildWithTransition();
    }
}
