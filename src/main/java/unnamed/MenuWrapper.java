package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import androidx.collection.ArrayMap;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

public abstract class MenuWrapper {
	public final Context context;

	/**
	 * Both maps are created lazily on first wrap and stay null until then, so every reader checks
	 * for null.
	 */
	public Map<SupportMenuItem, MenuItem> menuItems;
	public Map<SupportSubMenu, SubMenu> subMenus;

	public MenuWrapper(Context context) {
		this.context = context;
	}

	/**
	 * Returns the cached wrapper for a menu item key, creating it on first use.
	 * Any other menu item is returned unchanged.
	 */
	public final MenuItem wrapMenuItem(MenuItem menuItem) {
		if(menuItem instanceof SupportMenuItem) {
			SupportMenuItem key = (SupportMenuItem) menuItem;
			if(menuItems == null) {
				menuItems = new ArrayMap<>();
			}
			// The same key always yields the same cached wrapper until the cache is cleared or the
			// entry removed.
			menuItem = menuItems.get(menuItem);
			if(menuItem == null) {
				menuItem = new MenuItemWrapperICS(context, key);
				menuItems.put(key, menuItem);
			}
		}
		return menuItem;
	}

	public final SubMenu wrapSubMenu(SubMenu subMenu) {
		if(subMenu instanceof SupportSubMenu) {
			SupportSubMenu key = (SupportSubMenu) subMenu;
			if(subMenus == null) {
				subMenus = new ArrayMap<>();
			}
			SubMenu wrapper = subMenus.get(subMenu);
			if(wrapper == null) {
				wrapper = new WrappedSubMenu(context, key);
				subMenus.put(key, wrapper);
			}
			return wrapper;
		}
		return subMenu;
	}

	/**
	 * Empties the maps but keeps them allocated.
	 */
	public final void clearCache() {
		if(menuItems != null) {
			menuItems.clear();
		}
		if(subMenus != null) {
			subMenus.clear();
		}
	}

	/**
	 * Removes the menu item items having the same groupId as the passed groupId.
	 */
	public final void removeGroup(int groupId) {
		if(menuItems == null) {
			return;
		}
		// Removing through the key set iterator removes the cached map entries. Every entry with
		// the group id goes.
		Set<SupportMenuItem> items = menuItems.keySet();
		for(Iterator<SupportMenuItem> iterator = items.iterator(); iterator.hasNext(); ) {
			MenuItem item = iterator.next();
			if(groupId == item.getGroupId()) {
				iterator.remove();
			}
		}
	}

	/**
	 * Removes the menu item items having the same itemId as the passed itemId.
	 */
	public final void removeItem(int itemId) {
		if(menuItems == null) {
			return;
		}
		Set<SupportMenuItem> items = menuItems.keySet();
		for(Iterator<SupportMenuItem> iterator = items.iterator(); iterator.hasNext(); ) {
			MenuItem item = iterator.next();
			if(itemId == item.getItemId()) {
				iterator.remove();
				// Stops at the first match, so at most one entry per item id is removed.
				break;
			}
		}
	}
}
