/*
 * Forwards each ViewPager2 page callback to every listener in the list, in the order they were
 * added. The list is a plain unsynchronized ArrayList. Adding a listener twice makes it run twice,
 * and removal drops only its first occurrence.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public final class CompositePageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final List<ViewPager2.OnPageChangeCallback> listeners;

    public CompositePageChangeListener(int initialCapacity) {
        listeners = new ArrayList<>(initialCapacity);
    }

    public void addListener(ViewPager2.OnPageChangeCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(ViewPager2.OnPageChangeCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Always throws: a ConcurrentModificationException raised by a dispatch loop, when a listener
     * changed the list mid-dispatch, becomes an IllegalStateException with it as the cause.
     */
    public final void rethrowConcurrentModification(ConcurrentModificationException e) {
        throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        try {
            for (ViewPager2.OnPageChangeCallback listener : listeners) {
                listener.onPageScrollStateChanged(state);
            }
        } catch (ConcurrentModificationException e) {
            rethrowConcurrentModification(e);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        try {
            for (ViewPager2.OnPageChangeCallback listener : listeners) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        } catch (ConcurrentModificationException e) {
            rethrowConcurrentModification(e);
        }
    }

    @Override
    public void onPageSelected(int position) {
        try {
            for (ViewPager2.OnPageChangeCallback listener : listeners) {
                listener.onPageSelected(position);
            }
        } catch (ConcurrentModificationException e) {
            rethrowConcurrentModification(e);
        }
    }
}
