/*
 * Abstract menu presenter that inflates a menu view from menuLayoutRes and keeps its children in
 * step with a MenuBuilder's visible items, with one item view per included item. initForMenu must
 * run first so that menu is set. getMenuView then inflates the view lazily and fills it. Later
 * calls to updateMenuView reuse existing children as convert views, rebind them through the
 * subclass's bindItemView and drop any leftovers. Subclasses decide which items appear through
 * shouldIncludeItem, and submenu and close events go to the optional callback.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import androidx.appcompat.view.menu.*;

public abstract class BaseMenuPresenter implements MenuPresenter {
    public Context menuContext;
    public Context context;
    public MenuBuilder menu;
    public int itemId;
    public MenuPresenter.Callback callback;
    public LayoutInflater menuInflater;
    public MenuView menuView;
    public LayoutInflater layoutInflater;
    public int menuLayoutRes;
    public int itemLayoutRes;

    public BaseMenuPresenter(Context context, int menuLayoutRes, int itemLayoutRes) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.menuLayoutRes = menuLayoutRes;
        this.itemLayoutRes = itemLayoutRes;
    }

    /**
     * A view can have only one parent, so the item view is detached from its current parent, if
     * any, before it is inserted at the given position in the menu view.
     */
    public void addItemView(View itemView, int currentPosition) {
        ViewGroup currentParent = (ViewGroup) itemView.getParent();
        if (currentParent != null) {
            currentParent.removeView(itemView);
        }
        ((ViewGroup) this.menuView).addView(itemView, currentPosition);
    }

    public MenuView.ItemView createItemView(ViewGroup parent) {
        return (MenuView.ItemView) this.layoutInflater.inflate(this.itemLayoutRes, parent, false);
    }

    /**
     * Returns true to tell updateMenuView that the child is gone, so the loop keeps the same
     * index. An override that returns false makes the loop step past the child instead.
     */
    public boolean removeItemView(ViewGroup parent, int childIndex) {
        parent.removeViewAt(childIndex);
        return true;
    }

    public abstract void bindItemView(MenuItemImpl item, MenuView.ItemView itemView);

    public MenuPresenter.Callback getCallback() {
        return this.callback;
    }

    /**
     * With no callback set, submenu selection is not handled and false is returned.
     */
    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        if (this.callback != null) {
            return this.callback.onOpenSubMenu(subMenu);
        }
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menuBuilder, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menuBuilder, MenuItemImpl item) {
        return false;
    }

    public abstract boolean shouldIncludeItem(int i, MenuItemImpl item);

    /**
     * Reuses convertView when it is already an item view and otherwise inflates a new one. The
     * item is bound in both cases, and the caller compares the result with convertView to learn
     * whether it must be inserted.
     */
    public View getItemView(MenuItemImpl item, View convertView, ViewGroup parent) {
        MenuView.ItemView itemView;
        if (convertView instanceof MenuView.ItemView) {
            itemView = (MenuView.ItemView) convertView;
        } else {
            itemView = createItemView(parent);
        }
        bindItemView(item, itemView);
        return (View) itemView;
    }

    @Override
    public int getId() {
        return itemId;
    }

    /**
     * Inflates and initializes the menu view only on the first call, using the menu set by
     * initForMenu, then fills it. Later calls return the same instance.
     */
    public MenuView getMenuView(ViewGroup root) {
        if (this.menuView == null) {
            this.menuView = (MenuView) this.layoutInflater.inflate(this.menuLayoutRes, root, false);
            this.menuView.initialize(this.menu);
            updateMenuView(true);
        }
        return this.menuView;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        this.menuContext = context;
        this.menuInflater = LayoutInflater.from(this.menuContext);
        this.menu = menu;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (this.callback != null) {
            this.callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public void setCallback(MenuPresenter.Callback cb) {
        this.callback = cb;
    }

    /**
     * childIndex is both the number of items included so far and the position of the child to
     * reuse. Example: with four existing children and five visible items of which
     * shouldIncludeItem accepts two, children 0 and 1 are rebound and childIndex ends at 2.
     */
    @Override
    public void updateMenuView(boolean cleared) {
        ViewGroup parent = (ViewGroup) this.menuView;
        if (parent == null) {
            return;
        }
        int childIndex = 0;
        if (this.menu != null) {
            // Action items are flagged before the visible list is read, so each item passed to
            // shouldIncludeItem already carries its action-item flags.
            this.menu.flagActionItems();
            ArrayList<MenuItemImpl> visibleItems = this.menu.getVisibleItems();
            int itemCount = visibleItems.size();
            for (int i = 0; i < itemCount; i++) {
                MenuItemImpl menuItemImpl = visibleItems.get(i);
                // The filter receives childIndex, the count of items included so far, not the loop
                // index i.
                if (shouldIncludeItem(childIndex, menuItemImpl)) {
                    View convertView = parent.getChildAt(childIndex);
                    MenuItemImpl oldMenuItemImpl = convertView instanceof MenuView.ItemView ? ((MenuView.ItemView) convertView).getItemData() : null;
                    View sameView = getItemView(menuItemImpl, convertView, parent);
                    // A reused view that now shows a different item drops its pressed state and
                    // skips drawable transitions, so the old item's feedback does not carry over.
                    if (menuItemImpl != oldMenuItemImpl) {
                        sameView.setPressed(false);
                        sameView.jumpDrawablesToCurrentState();
                    }
                    if (sameView != convertView) {
                        addItemView(sameView, childIndex);
                    }
                    childIndex++;
                }
            }
        }
        // Children past the last included item are removed. With the default removeItemView the
        // index stays put while the child count shrinks, so in the example above index 2 is
        // removed twice.
        while (childIndex < parent.getChildCount()) {
            if (!removeItemView(parent, childIndex)) {
                childIndex++;
            }
        }
    }
}
