/*
 * Scans a range of child views and tests each child's start and end edges against the parent's
 * bounds with bit masks. The ViewProvider supplies the children and their edge coordinates. One
 * BoundsFlags instance is reloaded with bounds and the requested mask before every test, so all
 * calls on a finder share it. findView returns the first child that meets the inside mask,
 * otherwise the last child that meets the outside mask.
 */
package unnamed;

import android.view.View;

/**
 * Поиск дочерних представлений по их границам.
 */
public class ViewBoundsFinder {
  public BoundsFlags flags;

  public final ViewProvider provider;

  /**
   * Walks from start toward end in either direction, not including end; for example, start 4 and
   * end -1 visit 4, 3, 2, 1, 0. A zero mask turns that test off. If start equals end, nothing is
   * visited and null is returned.
   */
  public View findView(final int start,
                       final int end,
                       final int insideFlags,
                       final int outsideFlags) {
    final int parentStart = provider.getParentStart();
    final int parentEnd = provider.getParentEnd();
    final int inc = (end > start ? 1 : -1);
    View outsideView = null;
    for (int i = start; i != end; i += inc) {
      final View view = provider.getChildAt(i);
      final int viewStart = provider.getViewStart(view);
      final int viewEnd = provider.getViewEnd(view);

      flags.setBounds(parentStart, parentEnd, viewStart, viewEnd);

      if (insideFlags != 0) {
        flags.reset();
        flags.addFlag(insideFlags);
        if (flags.matchesFlags()) {
          // Found a view matching the insideFlags. We can return this straight away
          return view;
        }
      }
      // A later match replaces an earlier one, so the last match in scan order wins unless an
      // inside match returns first.
      if (outsideFlags != 0) {
        flags.reset();
        flags.addFlag(outsideFlags);
        if (flags.matchesFlags()) {
          // Remember the last view matching the outsideFlags.
          outsideView = view;
        }
      }
    }

    return outsideView;
  }

  /**
   * A zero mask always gives false.
   */
  public boolean matchesView(final View view, final int viewBounds) {
    flags.setBounds(provider.getParentStart(), provider.getParentEnd(),
        provider.getViewStart(view), provider.getViewEnd(view));
    if (viewBounds != 0) {
      flags.reset();
      flags.addFlag(viewBounds);
      return flags.matchesFlags();
    }
    return false;
  }

  public ViewBoundsFinder(final ViewProvider provider) {
    this.provider = provider;
    flags = new BoundsFlags();
  }

  public interface ViewProvider {
    int getViewEnd(View view);

    View getChildAt(int index);

    int getParentEnd();

    int getParentStart();

    int getViewStart(View view);
  }

  /**
   * Таблица границ.
   */
  public static class BoundsFlags {
    /**
     * Four groups of four bits, one group per comparison. Within a group, bit 0 means greater, bit
     * 1 equal and bit 2 less. Groups 0 to 3 compare, in order: child start with parent start,
     * child start with parent end, child end with parent start, and child end with parent end.
     */
    static final int GT_CVE = 1 << (0 * 4);
    static final int GT_PVE = 1 << (1 * 4);
    static final int GT_CVS = 1 << (2 * 4);
    static final int GT_PVS = 1 << (3 * 4);
    static final int EQ_CVE = 1 << (0 * 4 + 1);
    static final int EQ_PVE = 1 << (1 * 4 + 1);
    static final int EQ_CVS = 1 << (2 * 4 + 1);
    static final int EQ_PVS = 1 << (3 * 4 + 1);
    static final int LT_CVE = 1 << (0 * 4 + 2);
    static final int LT_PVE = 1 << (1 * 4 + 2);
    static final int LT_CVS = 1 << (2 * 4 + 2);
    static final int LT_PVS = 1 << (3 * 4 + 2);

    public void setBounds(int parentStart, int parentEnd, int childStart, int childEnd) {
      this.parentStart = parentStart;
      this.parentEnd = parentEnd;
      this.viewStart = childStart;
      this.viewEnd = childEnd;
    }

    public void addFlag(int flag) {
      this.flags |= flag;
    }

    public void reset() {
      flags = 0;
    }

    /**
     * A group with no requested bit is skipped. A group with requested bits passes when the actual
     * comparison's bit is one of them. For example, with GT_PVS|EQ_PVS, a child end of 100 and a
     * parent end of 100 give EQ_CVE << 12, which is EQ_PVS, so the test passes.
     */
    public boolean matchesFlags() {
      if ((flags & (GT_CVE | EQ_CVE | LT_CVE)) != 0 &&
          (flags & ((compareBounds(viewStart, parentStart) << 0))) == 0) {
        return false;
      }
      if ((flags & (GT_PVE | EQ_PVE | LT_PVE)) != 0 &&
          (flags & ((compareBounds(viewStart, parentEnd) << 4))) == 0) {
        return false;
      }
      if ((flags & (GT_CVS | EQ_CVS | LT_CVS)) != 0 &&
          (flags & ((compareBounds(viewEnd, parentStart) << 8))) == 0) {
        return false;
      }
      if ((flags & (GT_PVS | EQ_PVS | LT_PVS)) != 0 &&
          (flags & ((compareBounds(viewEnd, parentEnd) << 12))) == 0) {
        return false;
      }
      return true;
    }

    /**
     * Returns the group-0 bit for the comparison (1 for greater, 2 for equal, 4 for less), and
     * matchesFlags shifts it into its group.
     */
    public int compareBounds(int bounds1, int bounds2) {
      if (bounds1 > bounds2) {
        return GT_CVE;
      } else if (bounds1 < bounds2) {
        return LT_CVE;
      } else {
        return EQ_CVE;
      }
    }

    public BoundsFlags() {
      flags = 0;
    }

    public int flags;
    public int parentStart, parentEnd, viewStart, viewEnd;
  }
}
