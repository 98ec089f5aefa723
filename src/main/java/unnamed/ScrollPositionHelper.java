package unnamed;

import android.os.Bundle;

import com.brirotix.ui.listview.ListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper for keeping scroll positions of lists stable across layout changes.
 *
 * @param <D> Data structure relevant for scrolling.
 */
public abstract class ScrollPositionHelper<D>
{
    /**
     * Read only by saveDiscreteState, so it must be set before a discrete save.
     */
    public ListView listView;

    /**
     * Retrieves appropriate scroll position based on saved scroll state.
     *
     * @param layout        Canvas for the list.
     * @param scrollState   Saved scroll state bundle.
     * @param scheme        True to use the discrete position, false to use the anchor.
     * @return Scroll position to be scrolled to.
     */
    public int computeScrollPosition(LayoutCanvas layout, Bundle scrollState, boolean scheme)
    {
        return scheme ?
                computeDiscreteScrollPosition(layout, scrollState) :
                computeAnchorScrollPosition(layout, scrollState);
    }

    /**
     * Keeps the closest visible slot in place when the layout changes.
     *
     * @param oldCanvas Previous view canvas per layout.
     * @param newCanvas New view canvas after layout.
     * @param oldScrollY Current scroll position computed from previous view canvas.
     * @param showUnprotectedItems true if the scroll position is measured from the end.
     * @return Adjusted scroll position.
     */
    public int adjustScrollForLayout(final LayoutCanvas oldCanvas, final LayoutCanvas newCanvas, int oldScrollY, boolean showUnprotectedItems)
    {
        // Scroll range is content size minus viewport size. Only the new one is floored at 0: a list
        // at its end whose content was shorter than its viewport then keeps the room past its
        // content (the list's end offset), instead of landing at the new content's bare end.
        final int oldAppliedScrollRange = oldCanvas.getContentSize() - oldCanvas.bounds.secondarySize;
        final int newAppliedScrollRange = Math.max(0, newCanvas.getContentSize() - newCanvas.bounds.secondarySize);

        // scrolled to the end: keep the distance to the end
        if (showUnprotectedItems && oldScrollY >= oldAppliedScrollRange) {
            // At or past the old end, keep the same distance to the end. For example, with an old
            // range of 1000, a new range of 1200 and scrollY 1000, the result is 1200.
            return oldScrollY + newAppliedScrollRange - oldAppliedScrollRange;
        }

        // at the beginning still
        if (!showUnprotectedItems && oldScrollY <= 0) {
            // When measured from the start, a position at or below 0 is kept as is.
            return oldScrollY;
        }

        // try to anchor based on old rows
        if (showUnprotectedItems) {
            // When measured from the end, anchoring uses the viewport's far edge; this is undone
            // before returning.
            oldScrollY += oldCanvas.bounds.secondarySize;
        }

        // index the new slots by key
        final Map<Object, ViewSlot> parts = new HashMap<>(newCanvas.slots.size());
        for (ViewSlot slot : newCanvas.slots) {
            // Slots without data (their key), or not visible, can't be matched. With duplicate
            // keys, the last slot wins.
            if (slot.data == null) continue;
            if (!slot.isVisible()) continue;

            parts.put(slot.data, slot);
        }

        // select the old slot closest to the current position that also exists in the new layout
        int newScrollY = oldScrollY;
        // If no old slot matches a visible keyed new slot, the position comes back unchanged apart
        // from the end adjustment.
        int currentClosestOffset = Integer.MAX_VALUE;
        for (ViewSlot oldSlot : oldCanvas.slots) {
            if (oldSlot.data == null) continue;

            // measure the differences from the current position
            int topDisplacement;
            int bottomDisplacement;
            if (oldCanvas.bounds.vertical) {
                // The difference is 0 when the position lies inside the slot, and otherwise the
                // distance to its nearer edge. For example, slot 100..200 at position 250 gives
                // max(100,250) - min(200,250) = 50.
                topDisplacement = Math.max(oldSlot.startY, oldScrollY);
                bottomDisplacement = Math.min(oldSlot.endY, oldScrollY);
            } else {
                topDisplacement = Math.max(oldSlot.startX, oldScrollY);
                bottomDisplacement = Math.min(oldSlot.endX, oldScrollY);
            }

            // Only a strictly smaller distance wins, so on ties the earliest slot is kept.
            int displacement = topDisplacement - bottomDisplacement;

            // small displacement is a priority
            if (displacement >= currentClosestOffset) continue;

            // Checked after the distance test, so an invisible slot never updates the best offset.
            if (!oldSlot.isVisible()) continue;

            // determine where this part is located in the new view
            ViewSlot newSlot = parts.get(oldSlot.data);
            // skip appearing or disappearing parts
            if (newSlot == null) continue;

            // The position moves by the slot's shift along the scroll axis. For example, a slot
            // top going from 300 to 420 raises the position by 120.
            int topDiff;
            int bottomDiff;
            if (newCanvas.bounds.vertical) {
                topDiff = newSlot.startY;
                bottomDiff = oldSlot.startY;
            } else {
                topDiff = newSlot.startX;
                bottomDiff = oldSlot.startX;
            }

            // shift by the distance the part moved
            newScrollY = oldScrollY + (topDiff - bottomDiff);
            currentClosestOffset = displacement;
        }

        // Converts back to a start-relative position after anchoring on the far edge.
        if (showUnprotectedItems) {
            return newScrollY - newCanvas.bounds.secondarySize;
        }

        return newScrollY;
    }

    /**
     * Computes anchor scroll position where we try to get the same anchor's position.
     *
     * @param layout        Canvas for the list.
     * @param scrollState   Saved scroll state bundle.
     * @return Scroll position to be scrolled to, or 0 when there is no anchor.
     */
    public final int computeAnchorScrollPosition(LayoutCanvas layout, Bundle scrollState)
    {
        // A missing key reads as 0, the first slot. A value of -1 means no anchor was found when
        // saving.
        int anchorPosition = scrollState.getInt("anchorPosition");
        int scrollPosition = 0;

        if (layout.slots.size() > 0 && anchorPosition != -1) {
            // The index is clamped to the last slot if the layout has shrunk.
            ViewSlot anchor = layout.slots.get(Math.min(layout.slots.size() - 1, anchorPosition));

            // anchor's start position minus the saved offset
            int offset = scrollState.getInt("anchorOffset");

            if (layout.bounds.vertical) {
                scrollPosition = anchor.startY - offset;
            } else {
                scrollPosition = anchor.startX - offset;
            }
        }

        // Applied even without an anchor, so the result can be negative. For example, with no
        // anchor and an 800 viewport, the result is -800.
        if (scrollState.getBoolean("scrollFromEnd")) {
            scrollPosition -= layout.bounds.secondarySize;
        }

        return scrollPosition;
    }

    /**
     * Computes discrete scroll position where we try to get same discrete item position.
     *
     * @param layout        Canvas for the list.
     * @param scrollState   Saved scroll state bundle.
     * @return Saved discrete position, or 0 when the layout is empty.
     */
    public final int computeDiscreteScrollPosition(LayoutCanvas layout, Bundle scrollState)
    {
        if (layout.slots.size() > 0) {
            // Returned as saved; the index is not checked against the slot count.
            return scrollState.getInt("discretePosition");
        }

        return 0;
    }

    /**
     * Saves scroll state based on approximate element's position or discrete position index.
     *
     * @param layout    Canvas for the list.
     * @param inState   Mutable bundle to save scroll state into.
     * @param scrollY   Current scroll position.
     * @param fromEnd   True if the position is measured from the end.
     * @param discrete True to save discrete index, false to use approximate scroll position saving.
     */
    public void saveScrollState(LayoutCanvas layout, Bundle inState, int scrollY, boolean fromEnd, boolean discrete)
    {
        if (discrete) {
            saveDiscreteState(inState);
        } else {
            saveAnchorState(layout, inState, scrollY, fromEnd);
        }
    }

    /**
     * Saves discrete position.
     *
     * @param scrollState Mutable bundle to save scroll state into.
     */
    public final void saveDiscreteState(Bundle scrollState)
    {
        scrollState.putInt("discretePosition", listView.getDiscretePosition());
    }

    /**
     * Saves scroll state based on approximate position of currently occupied element.
     *
     * @param layout        Canvas for the list.
     * @param scrollState     Mutable scroll state to save into.
     * @param scrollY       Current scroll position.
     * @param showUnprotectedItems true if the position is measured from the end.
     */
    public final void saveAnchorState(LayoutCanvas layout, Bundle scrollState, int scrollY, boolean showUnprotectedItems)
    {
        // Saving from the end anchors on the viewport's far edge, matching the subtraction in
        // computeAnchorScrollPosition.
        if (showUnprotectedItems) scrollY += layout.bounds.secondarySize;

        int anchorPart = -1;
        int minDistance = Integer.MAX_VALUE;

        boolean before = false;
        int i = 0;
        for (ViewSlot slot : layout.slots) {
            int slotPosition;
            // we take only top/left corner's y or x coordinate
            if (layout.bounds.vertical) {
                slotPosition = slot.startY;
            } else {
                slotPosition = slot.startX;
            }

            // The closest slot start wins, and on ties the first slot is kept. An empty layout
            // saves -1.
            int distance = Math.abs(slotPosition - scrollY);
            if (distance < minDistance) {
                minDistance = distance;
                before = slotPosition < scrollY;
                anchorPart = i;
            }

            i++;
        }

        // The offset is negative when the anchor starts before the position, so anchor start minus
        // offset restores the position. For example, an anchor at 300 and position 340 give offset
        // -40, and 300 - (-40) = 340.
        scrollState.putInt("anchorPosition", anchorPart);
        // we save distance on either side of the anchor
        scrollState.putInt("anchorOffset", before ? -minDistance : minDistance);
        scrollState.putBoolean("scrollFromEnd", showUnprotectedItems);
    }

    /**
     * Called with the layout and its data.
     *
     * @param layout        Canvas for those data elements.
     * @param data          Data structure.
     */
    public abstract void onBind(LayoutCanvas layout, D data);

    /**
     * Returns extra state to save.
     *
     * @return State to save; null by default.
     */
    public Bundle onSave()
    {
        return null;
    }

    /**
     * Restores state from the saved scroll state.
     *
     * @param scrollState Saved scroll state instance from previous session.
     */
    public void onRestore(Bundle scrollState)
    {
    }
}
