/*
 * Holds four mutable edge values that callers set, copy, sum and compare.
 */
package unnamed;

import android.graphics.Rect;

/**
 * Space kept free at each edge of a content area, in pixels.
 */
public class ContentInset {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public ContentInset() {
    }

    public ContentInset(int left, int top, int right, int bottom) {
        set(left, top, right, bottom);
    }

    /**
     * Only the four ints are copied, so later changes to either inset do not show in the other.
     */
    public ContentInset(ContentInset other) {
        copyFrom(other);
    }

    public void set(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Takes the rectangle's four coordinates as the four edge values, not its width or height.
     */
    public void set(Rect rect) {
        set(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void copyFrom(ContentInset other) {
        set(other.left, other.top, other.right, other.bottom);
    }

    /**
     * Adds the other inset edge by edge.
     */
    public void add(ContentInset other) {
        set(left + other.left, top + other.top, right + other.right, bottom + other.bottom);
    }

    /**
     * Null gives false; otherwise the insets match only when all four edges are equal.
     */
    public boolean matches(ContentInset other) {
        return other != null && left == other.left && top == other.top && right == other.right && bottom == other.bottom;
    }
}
