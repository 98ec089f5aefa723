/*
 * Base adapter for items of the custom ListView: subclasses override the no-op hooks for binding,
 * drawing, offsets and saved state, while the concrete helpers find an item's record from any view
 * inside it. Every lookup goes through bindHolder, which fills the one shared ItemHolder, so each
 * lookup overwrites the previous result. select and deselect flip the record's dirty flag and ask
 * the list to re-sort and redraw only when the flag actually changes.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

import com.brirotix.ui.listview.ListView;

public class ListItemAdapter<H, D> {

    public static class ItemHolder {

        public View itemView;
        public ListItemRecord layoutParams;
        public ListView listView;

    }

    public final int itemLayoutRes;

    public final ItemHolder sharedHolder = new ItemHolder();

    public ListItemAdapter(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
    }

    public boolean isSelectable(D data) {
        // By default any non-null data is selectable.
        return data != null;
    }

    public ImageOrigin getLayoutManagerHint(D data) {
        return null;
    }

    public long getItemId(D data) {
        return Long.MIN_VALUE;
    }

    public void onItemAttached(View view, H header, D data) {
    }

    public void onBindItem(View item, H header, D data) {
    }

    public void onItemDrawn(View item, H header, D data, ListView listView) {
    }

    public float getOffsetX(View item, H header, D data, ListView listView, float offset) {
        return offset;
    }

    public float getOffsetY(View item, H header, D data, ListView listView, float offset) {
        return offset;
    }

    public void onItemSelected(View item, H header, D data) {
    }

    public void onItemDetached(View item, H header, D data) {
    }

    public TargetSize createLayoutParams(float itemSpace, ViewSlot itemFactory) {
        return new TargetSize(itemFactory.getWidth(), itemFactory.getHeight());
    }

    public View inflateItem(LayoutInflater inflater, ListView listView) {
        // The list is passed only for layout params; the view is not attached, which is left to
        // the caller.
        return inflater.inflate(itemLayoutRes, listView, false);
    }

    public void restoreState(Bundle bundle) {
        //do nothing
    }

    public Bundle saveState() {
        return null;
    }

    public void select(View view) {
        bindHolder(view, sharedHolder);
        if (!sharedHolder.layoutParams.dirty) {
            sharedHolder.layoutParams.dirty = true;
            sharedHolder.listView.needsSort = true;
            sharedHolder.listView.invalidate();
        }
    }

    public void deselect(View view) {
        bindHolder(view, sharedHolder);
        if (sharedHolder.layoutParams.dirty) {
            sharedHolder.layoutParams.dirty = false;
            sharedHolder.listView.needsSort = true;
            sharedHolder.listView.invalidate();
        }
    }

    public void consumeData(View view, ResultCallback<D> consumer) {
        // The consumer runs only when the item carries non-null data.
        D data = getData(view);
        if (data != null) {
            consumer.onResult(data);
        }
    }

    public void acceptData(View view, ClickConsumer<View, D> consumer) {
        D data = getData(view);
        if (data != null) {
            consumer.accept(view, data);
        }
    }

    public D getData(View view) {
        bindHolder(view, sharedHolder);
        return (D) sharedHolder.layoutParams.getItemData();
    }

    public H getHeader(View view) {
        return null;
    }

    public H findHeader(View view) {
        bindHolder(view, sharedHolder);
        return (H) sharedHolder.layoutParams.item;
    }

    public ListItemRecord getLayoutState(View view) {
        bindHolder(view, sharedHolder);
        return sharedHolder.layoutParams;
    }

    public ListView getListView(View view) {
        bindHolder(view, sharedHolder);
        return sharedHolder.listView;
    }

    /**
     * Walks up from the view to the direct child of the ListView, the item root whose layout
     * params hold the record; e.g. a text view inside a row inside the list stops at the row. If
     * no ListView is found, listView ends null and itemView is the topmost ancestor. Throws when
     * the record belongs to another adapter.
     */
    public final void bindHolder(View view, ItemHolder holder) {
        ViewParent parent = view.getParent();
        if (parent == null || parent instanceof ListView) {
            holder.listView = (ListView) parent;
            holder.itemView = view;
        } else {
            do {
                holder.itemView = (View) parent;
                parent = parent.getParent();
            } while (parent != null && !(parent instanceof ListView));
            holder.listView = (ListView) parent;
        }
        holder.layoutParams = (ListItemRecord) holder.itemView.getLayoutParams();
        if (holder.layoutParams.adapter != this) {
            throw new IllegalStateException("view doesn't belong to this adapter");
        }
    }

}
