/*
 * Concatenates child timelines into one, mapping a global window or period index to a child and
 * subtracting that child's offset, then adding the offset back to the child's answer. Subclasses
 * supply the child lookups and offsets; this class walks children in index order or in
 * shuffleOrder, skipping empty ones. Period UIDs are Pairs of the child UID and the child's own
 * period UID. When shuffleDisabled is set, shuffle is forced off and repeat mode 1 is treated as
 * mode 2.
 */
package unnamed;

import android.util.Pair;

/** Abstract base class for the concatenation of one or more {@link Timeline}s. */
public abstract class CompositeTimeline extends Timeline {

  /**
   * Gives the child play order when shuffle is on; its length fixes childCount.
   */
  public final ShuffleOrder shuffleOrder;
  public final int childCount;
  public final boolean shuffleDisabled;

  public CompositeTimeline(boolean shuffleDisabled, ShuffleOrder shuffleOrder) {
    this.shuffleDisabled = shuffleDisabled;
    this.shuffleOrder = shuffleOrder;
    childCount = shuffleOrder.getLength();
  }

  // Segment index and UID conversion.

  /**
   * Returns the index of the {@link Timeline} containing the period identified by the given period
   * index.
   */
  public abstract int getChildIndexForPeriod(int periodIndex);

  /**
   * Returns the index of the {@link Timeline} containing the window identified by the given window
   * index.
   */
  public abstract int getChildIndexForWindow(int windowIndex);

  /** Returns the index of the timeline with the given UID. */
  public abstract int getChildIndexByUid(Object childUid);

  /** Returns the UID of the timeline at the specified index. */
  public abstract Object getChildUid(int childIndex);

  /** Returns the first period index belonging to the timeline of the given index. */
  public abstract int getChildPeriodOffset(int childIndex);

  /** Returns the first window index belonging to the timeline of the given index. */
  public abstract int getChildWindowOffset(int childIndex);

  /** Returns the {@link Timeline} at the given index. */
  public abstract Timeline getTimelineAt(int childIndex);

  // Basic Timeline implementation.

  @Override
  public int getNextIndex(int index, int repeatMode, boolean shuffleModeEnabled) {
    if (shuffleDisabled) {
      // Repeat mode 1 (one) is treated as repeat mode 2 (all).
      repeatMode = repeatMode == 1 ? 2 : repeatMode;
      shuffleModeEnabled = false;
    }
    int childIndex = getChildIndexForWindow(index);
    int firstWindowIndexInChild = getChildWindowOffset(childIndex);
    // Repeat all (2) is passed as 0 so the child returns -1 at its own end and this method can
    // move on to the next child instead of wrapping inside the child; other modes, including
    // repeat one, pass through unchanged.
    int nextIndexInChild =
        getTimelineAt(childIndex)
            .getNextIndex(
                index - firstWindowIndexInChild,
                repeatMode == 2 ? 0 : repeatMode,
                shuffleModeEnabled);
    if (nextIndexInChild != -1) {
      // Example: a child whose windows start at global index 5 returns 1, giving global window 6.
      return firstWindowIndexInChild + nextIndexInChild;
    }
    int nextChildIndex = nextIndex(childIndex, shuffleModeEnabled);
    // Empty children have no windows to return, so they are skipped.
    while (nextChildIndex != -1 && getTimelineAt(nextChildIndex).isEmpty()) {
      nextChildIndex = nextIndex(nextChildIndex, shuffleModeEnabled);
    }
    // Past the last child, repeat all wraps to the first window of the whole timeline; any other
    // mode gives -1.
    return nextChildIndex != -1
        ? (getChildWindowOffset(nextChildIndex)
            + getTimelineAt(nextChildIndex).getFirstWindowIndex(shuffleModeEnabled))
        : (repeatMode == 2 ? getFirstWindowIndex(shuffleModeEnabled) : -1);
  }

  @Override
  public int getLastWindowIndex(boolean shuffleModeEnabled) {
    if (childCount == 0) {
      return -1;
    }
    if (shuffleDisabled) {
      shuffleModeEnabled = false;
    }
    int lastChildIndex =
        shuffleModeEnabled ? shuffleOrder.getLastIndex() : childCount - 1;
    // Walks backwards over empty children; -1 when every remaining child is empty.
    while (getTimelineAt(lastChildIndex).isEmpty()) {
      lastChildIndex = previousIndex(lastChildIndex, shuffleModeEnabled);
      if (lastChildIndex == -1) {
        return -1;
      }
    }
    return getChildWindowOffset(lastChildIndex)
        + getTimelineAt(lastChildIndex).getLastWindowIndex(shuffleModeEnabled);
  }

  @Override
  public int getFirstWindowIndex(boolean shuffleModeEnabled) {
    if (childCount == 0) {
      return -1;
    }
    if (shuffleDisabled) {
      shuffleModeEnabled = false;
    }
    int firstChildIndex = shuffleModeEnabled ? shuffleOrder.getFirstIndex() : 0;
    // Walks forwards over empty children; -1 when every remaining child is empty.
    while (getTimelineAt(firstChildIndex).isEmpty()) {
      firstChildIndex = nextIndex(firstChildIndex, shuffleModeEnabled);
      if (firstChildIndex == -1) {
        return -1;
      }
    }
    return getChildWindowOffset(firstChildIndex)
        + getTimelineAt(firstChildIndex).getFirstWindowIndex(shuffleModeEnabled);
  }

  @Override
  public final Window2 getWindowInternal(int windowIndex, Window2 window, long defaultPositionUs) {
    int childIndex = getChildIndexForWindow(windowIndex);
    int firstWindowIndexInChild = getChildWindowOffset(childIndex);
    int firstPeriodIndexInChild = getChildPeriodOffset(childIndex);
    getTimelineAt(childIndex)
        .getWindowInternal(windowIndex - firstWindowIndexInChild, window, defaultPositionUs);
    // The child filled in local period indices, so they are shifted; e.g. a child period offset of
    // 3 turns periods 0..1 into 3..4.
    window.firstPeriodIndex += firstPeriodIndexInChild;
    window.lastPeriodIndex += firstPeriodIndexInChild;
    return window;
  }

  @Override
  public final Period getPeriod(int periodIndex, Period period, boolean setIds) {
    int childIndex = getChildIndexForPeriod(periodIndex);
    int firstWindowIndexInChild = getChildWindowOffset(childIndex);
    int firstPeriodIndexInChild = getChildPeriodOffset(childIndex);
    getTimelineAt(childIndex).getPeriod(periodIndex - firstPeriodIndexInChild, period, setIds);
    // The child filled in a local window index; adding the child's window offset makes it global.
    period.windowIndex += firstWindowIndexInChild;
    if (setIds) {
      // Wraps the child's period UID in a Pair with the child UID, the form getIndexOfPeriod and
      // getPeriodByUid take apart.
      period.uid = pairOf(getChildUid(childIndex), Checks.checkNotNull(period.uid));
    }
    return period;
  }

  @Override
  public final int getIndexOfPeriod(Object uid) {
    // A UID that is not a Pair cannot have been built by pairOf, so it cannot belong to this
    // timeline.
    if (!(uid instanceof Pair)) {
      return -1;
    }
    Object childUid = getFirst(uid);
    Object periodUid = getSecond(uid);
    int childIndex = getChildIndexByUid(childUid);
    if (childIndex == -1) {
      return -1;
    }
    int periodIndexInChild = getTimelineAt(childIndex).getIndexOfPeriod(periodUid);
    return periodIndexInChild == -1
        ? -1
        : getChildPeriodOffset(childIndex) + periodIndexInChild;
  }

  @Override
  public final Period getPeriodByUid(Object periodUid, Period period) {
    // The UID must be a Pair whose first element is a known child UID; it is cast and looked up
    // without the checks getIndexOfPeriod makes.
    Object childUid = getFirst(periodUid);
    Object periodIdInChild = getSecond(periodUid);
    int childIndex = getChildIndexByUid(childUid);
    int firstWindowIndexInChild = getChildWindowOffset(childIndex);
    getTimelineAt(childIndex).getPeriodByUid(periodIdInChild, period);
    period.windowIndex += firstWindowIndexInChild;
    // Restores the composite UID after the child wrote its own local one.
    period.uid = periodUid;
    return period;
  }

  @Override
  public final Object getUidOfPeriod(int periodIndex) {
    int childIndex = getChildIndexForPeriod(periodIndex);
    int firstPeriodIndexInChild = getChildPeriodOffset(childIndex);
    Object periodUidInChild =
        getTimelineAt(childIndex).getUidOfPeriod(periodIndex - firstPeriodIndexInChild);
    return pairOf(getChildUid(childIndex), periodUidInChild);
  }

  public static Object getFirst(Object data) {
    return ((Pair<?, ?>) data).first;
  }

  public static Object getSecond(Object data) {
    return ((Pair<?, ?>) data).second;
  }

  public static Object pairOf(Object first, Object second) {
    return Pair.create(first, second);
  }

  /**
   * Without shuffle, moves to the next child, -1 after the last; e.g. with 3 children, index 2
   * gives -1.
   */
  public final int nextIndex(int index, boolean shuffleModeEnabled) {
    return shuffleModeEnabled
        ? shuffleOrder.getNextIndex(index)
        : (index < childCount - 1 ? index + 1 : -1);
  }

  /**
   * Without shuffle, moves to the previous child, -1 before index 0.
   */
  public final int previousIndex(int index, boolean shuffleModeEnabled) {
    return shuffleModeEnabled
        ? shuffleOrder.getPreviousIndex(index)
        : (index > 0 ? index - 1 : -1);
  }

}
