/*
 * Implements an ActionMode that shows its title, subtitle and custom view through an
 * ActionBarContextView and forwards lifecycle and menu events to an ActionMode.Callback. The
 * constructor creates a MenuBuilder on the view's context and registers this object as its
 * callback. Menu selections therefore reach callback.onActionItemClicked, and menu mode changes
 * re-run invalidate. Title and subtitle are not stored here; the getters read them back from the
 * view.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.ActionMode;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;
import androidx.appcompat.view.SupportMenuInflater;

public class StandaloneActionMode extends ActionMode implements MenuBuilder.Callback {

    public Context context;
    public ActionBarContextView contextView;
    public ActionMode.Callback callback;
    public MenuBuilder menu;
    /**
     * Guards finish, so the accessibility event and onDestroyActionMode happen at most once;
     * nothing here resets it.
     */
    public boolean finished;
    public boolean titleOptional;
    /**
     * Held weakly, so getCustomView returns null once the referent has been cleared, and null
     * after setCustomView(null).
     */
    public WeakReference<View> customView;

    public StandaloneActionMode(Context context, ActionBarContextView view, ActionMode.Callback callback,
            boolean isTitleOptional) {

        this.context = context;
        this.contextView = view;
        this.callback = callback;
        this.menu = (new MenuBuilder(view.getContext())).setDefaultShowAsAction(1);
        this.menu.setCallback(this);
        this.titleOptional = isTitleOptional;
    }

    @Override
    public void finish() {
        if (!finished) {
            finished = true;
            contextView.sendAccessibilityEvent(32);
            callback.onDestroyActionMode(this);
        }
    }

    @Override
    public View getCustomView() {
        return customView != null ? customView.get() : null;
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new SupportMenuInflater(contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public void invalidate() {
        callback.c(this, menu);
    }

    @Override
    public boolean isTitleOptional() {
        return contextView.j();
    }

    @Override
    public void setCustomView(View view) {
        contextView.setCustomView(view);
        customView = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(int subtitleId) {
        // Resource ids resolve through the context passed to the constructor, not through the
        // context view's own context.
        setSubtitle(context.getString(subtitleId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(context.getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        // Updates both the base class's flag and the view; the titleOptional field set in the
        // constructor is left unchanged.
        super.setTitleOptional(titleOptional);
        contextView.setTitleOptional(titleOptional);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder builder, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder builder) {
        invalidate();
        contextView.l();
    }
}
