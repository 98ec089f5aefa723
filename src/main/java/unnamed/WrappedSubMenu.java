/*
 * Presents a support SubMenu through the framework SubMenu interface, with MenuWrapperICS covering
 * the Menu part. Each header and icon setter forwards to the delegate and returns this wrapper
 * rather than the delegate, so chained calls stay on the framework-facing object.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.internal.view.SupportSubMenu;

public class WrappedSubMenu extends MenuWrapperICS implements SubMenu {
    /**
     * Typed as SupportSubMenu, so the SubMenu-only calls need no cast.
     */
    public final SupportSubMenu delegate;

    public WrappedSubMenu(Context context, SupportSubMenu delegate) {
        super(context, delegate);
        this.delegate = delegate;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        delegate.setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        delegate.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        delegate.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        delegate.setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        delegate.setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        // Clears the title, icon and view set by the header setters above.
        delegate.clearHeader();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        delegate.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        delegate.setIcon(icon);
        return this;
    }

    @Override
    public MenuItem getItem() {
        // Returns the delegate's own item for this submenu.
        return delegate.getItem();
    }
}
