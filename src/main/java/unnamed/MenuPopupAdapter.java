/*
 * Adapts a MenuBuilder's items into list rows, using either the non-action items or all visible
 * items. If the menu has an expanded item, its index among the non-action items is kept in
 * expandedIndex and that row is left out, so getCount and getItem both skip it.
 * notifyDataSetChanged recomputes the index before the list refreshes.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

public class MenuPopupAdapter extends BaseAdapter {
    public boolean forceShowIcon;
    /**
     * Position of the expanded item among the non-action items, or -1 when no item is expanded.
     */
    public int expandedIndex = -1;
    public final boolean nonActionMode;
    public final LayoutInflater inflater;
    public final int itemLayoutRes;
    public MenuBuilder menu;

    public MenuPopupAdapter(MenuBuilder menuBuilder, LayoutInflater inflater, boolean nonActionMode, int itemLayoutRes) {
        this.nonActionMode = nonActionMode;
        this.inflater = inflater;
        this.menu = menuBuilder;
        this.itemLayoutRes = itemLayoutRes;
        this.updateExpandedIndex();
    }

    public void updateExpandedIndex() {
        // Searches by identity and stops at the first match; if nothing is expanded or no match is
        // found, the index falls back to -1.
        MenuItemImpl item = this.menu.getExpandedItem();
        if (item != null) {
            ArrayList<MenuItemImpl> items = this.menu.getNonActionItems();
            int count = items.size();

            for (int i = 0; i < count; ++i) {
                if (items.get(i) == item) {
                    this.expandedIndex = i;
                    return;
                }
            }
        }

        this.expandedIndex = -1;
    }

    public MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public MenuItemImpl getItem(int position) {
        ArrayList<MenuItemImpl> items;
        if (this.nonActionMode) {
            items = this.menu.getNonActionItems();
        } else {
            items = this.menu.getVisibleItems();
        }

        // Positions at or after the hidden row shift forward by one. With expandedIndex 2,
        // position 2 returns item 3 and position 1 returns item 1.
        return items.get(this.expandedIndex >= 0 && position >= this.expandedIndex ? position + 1 : position);
    }

    public void setForceShowIcon(boolean forceShow) {
        this.forceShowIcon = forceShow;
    }

    @Override
    public int getCount() {
        ArrayList<MenuItemImpl> items;
        if (this.nonActionMode) {
            items = this.menu.getNonActionItems();
        } else {
            items = this.menu.getVisibleItems();
        }

        // One row fewer when an item is hidden, which keeps the largest position valid for
        // getItem's shift.
        return this.expandedIndex < 0 ? items.size() : items.size() - 1;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(this.itemLayoutRes, viewGroup, false);
        }

        int groupId = getItem(position).getGroupId();
        // The first row is compared with itself, so it never shows a divider; later rows show one
        // where the group id changes, if the menu enables group dividers.
        int precedingGroupId = position - 1 >= 0 ? getItem(position - 1).getGroupId() : groupId;
        ListMenuItemView itemView = (ListMenuItemView) view;

        itemView.setGroupDividerEnabled(this.menu.isGroupDividerEnabled() && groupId != precedingGroupId);

        MenuView.ItemView itemViewCallback = (MenuView.ItemView) view;
        if (this.forceShowIcon) {
            // This is only ever set to true, never reset, so a recycled view keeps forced icons.
            itemView.setForceShowIcon(true);
        }

        itemViewCallback.initialize(getItem(position), 0);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The index is recomputed first, so the list reads counts and items that reflect the
        // current expanded state.
        this.updateExpandedIndex();
        super.notifyDataSetChanged();
    }
}
