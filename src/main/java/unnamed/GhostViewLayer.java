/*
 * A frame placed in a host ViewGroup's overlay that holds ghost views ordered by the drawing order
 * of their target views, so ghosts stack the same way as the views they stand for. The constructor
 * stores itself as a tag on the host and adds itself to the overlay, and getHolder looks it up by
 * that tag. addGhost builds the target's ancestor chain and binary-searches the existing children
 * with isHierarchyAbove to find where to insert. Once the last child is removed, the layer
 * unregisters itself and is marked detached; adding views or calling moveToTop after that throws.
 */
package unnamed;

import com.brirotix.R;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class GhostViewLayer extends FrameLayout {
  public ViewGroup host;
  public boolean attached;

  public GhostViewLayer(@NonNull ViewGroup host) {
    super(host.getContext());
    setClipChildren(false);
    this.host = host;
    this.host.setTag(R.id.ghost_view_holder, this);
    ViewGroupHelper.overlayOf(this.host).add(this);
    attached = true;
  }

  public static GhostViewLayer getHolder(@NonNull ViewGroup host) {
    return (GhostViewLayer) host.getTag(R.id.ghost_view_holder);
  }

  /**
   * Recurses to the root before adding, so the list runs from root to source. For C inside B
   * inside A, the result is [A, B, C].
   */
  public static void addViewAndParents(@NonNull View source,
      @NonNull ArrayList<View> list) {
    ViewParent parent = source.getParent();
    if (parent instanceof ViewGroup) {
      addViewAndParents((View) parent, list);
    }
    list.add(source);
  }

  @SuppressWarnings("SameParameterValue")
  @SuppressLint("ObsoleteSdkInt")
  public static boolean isViewAbove(@NonNull View view1, @NonNull View view2) {
    // The caller must pass siblings that share a ViewGroup parent. On API 21+ a Z difference
    // decides. Otherwise the drawing order is walked, and the view met first is drawn below, so
    // meeting view1 first means it is not above.
    ViewGroup parent = (ViewGroup) view1.getParent();
    final int count = parent.getChildCount();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        && view1.getZ() != view2.getZ()) {
      return view1.getZ() > view2.getZ();
    }
    for (int i = 0; i < count; i++) {
      final View child = parent.getChildAt(ViewGroupHelper.drawingOrderIndex(parent, i));
      if (child == view1) {
        return false;
      }
      if (child == view2) {
        return true;
      }
    }
    return true;
  }

  public static boolean isHierarchyAbove(@NonNull ArrayList<View> list1,
      @NonNull ArrayList<View> list2) {
    // Empty chains or chains with different roots count as above, so such a ghost is appended
    // after the others.
    if (list1.isEmpty() || list2.isEmpty() || list1.get(0) != list2.get(0)) {
      return true;
    }
    final int minCount = Math.min(list1.size(), list2.size());
    int childIndex = 1;
    while (childIndex < minCount) {
      final View child1 = list1.get(childIndex);
      final View child2 = list2.get(childIndex);
      if (child1 != child2) {
        return isViewAbove(child1, child2);
      } else {
        childIndex++;
      }
    }
    // After an equal prefix, list1 is above when list2 is no longer than the prefix. For [A, B, C]
    // against [A, B], minCount is 2 and the result is true.
    return list2.size() == minCount;
  }

  public void addGhost(@NonNull final GhostOverlayView ghost) {
    ArrayList<View> hierarchy = new ArrayList<>();
    addViewAndParents(ghost.targetView, hierarchy);

    int insertIndex = findInsertIndex(hierarchy);
    // An index equal to the child count falls through to a plain addView, which appends the ghost.
    if (insertIndex >= 0 && insertIndex < getChildCount()) {
      addView(ghost, insertIndex);
    } else {
      addView(ghost);
    }
  }

  public final int findInsertIndex(@NonNull ArrayList<View> hierarchy) {
    ArrayList<View> parentHierarchy = new ArrayList<>();
    int low = 0;
    int high = getChildCount() - 1;
    // This relies on the children already being sorted. The result is the index just after every
    // ghost the new one is above. Identical chains compare as above, so an equal ghost goes after
    // the existing one.
    while (low <= high) {
      int mid = (low + high) / 2;
      GhostOverlayView midGhost = (GhostOverlayView) getChildAt(mid);
      addViewAndParents(midGhost.targetView, parentHierarchy);
      int cmp = isHierarchyAbove(hierarchy, parentHierarchy) ? 1 : -1;
      parentHierarchy.clear();
      if (cmp < 0) {
        high = mid - 1;
      } else {
        low = mid + 1;
      }
    }
    return low;
  }

  public void moveToTop() {
    if (attached) {
      // Removing and re-adding appends the layer at the end of the overlay, above the other
      // overlay content.
      ViewGroupHelper.overlayOf(host).remove(this);
      ViewGroupHelper.overlayOf(host).add(this);
    } else {
      throw new IllegalStateException("This GhostViewHolder is detached!");
    }
  }

  @Override
  public void onViewAdded(View child) {
    if (attached) {
      super.onViewAdded(child);
    } else {
      throw new IllegalStateException("This GhostViewHolder is detached!");
    }
  }

  @Override
  public void onViewRemoved(View child) {
    super.onViewRemoved(child);
    // Covers both the removed child still being counted as the only child and no children
    // remaining.
    if ((getChildCount() == 1 && getChildAt(0) == child) || getChildCount() == 0) {
      host.setTag(R.id.ghost_view_holder, null);
      ViewGroupHelper.overlayOf(host).remove(this);
      attached = false;
    }
  }
}
