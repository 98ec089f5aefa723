/*
 * Accumulates a running total and a list of ids for content changes. After every add or reset it
 * notifies the content resolver on the CHANGES uri, so observers of that uri can re-read getCount
 * and getIds. Instances are built through FACTORY from the component context.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ContentChangeTracker {

    public static final ComponentFactory<ContentChangeTracker> FACTORY = ctx -> new ContentChangeTracker(ctx.getContext());

    public final AtomicLong count = new AtomicLong();
    public final List<Long> ids = Collections.synchronizedList(new ArrayList<>());

    public final Lock lock = new ReentrantLock();
    public final AtomicBoolean dirty = new AtomicBoolean(false);
    public final Context context;

    public ContentChangeTracker(Context context) {
        this.context = context;
    }

    public List<Long> getIds() {
        return ids;
    }

    public long getCount() {
        return count.get();
    }

    public boolean isDirty() {
        return dirty.get();
    }

    public final void notifyChanged() {
        context.getContentResolver().notifyChange(CollectionSortColumns.CHANGES.uri, null);
    }

    public void reset() {
        count.set(0);
        ids.clear();
        notifyChanged();
    }

    /**
     * The id is appended even if it is already present, and delta may be negative; e.g. add(7, 3)
     * then add(7, -1) leaves ids [7, 7] and count 2.
     */
    public void add(long id, long delta) {
        ids.add(id);
        count.addAndGet(delta);
        notifyChanged();
    }
}
