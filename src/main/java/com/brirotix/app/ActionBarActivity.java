/*
 * Gives activities a toolbar that starts as the NoOpToolbar instance and is replaced by
 * setActionBar, so onResumed and restoreSecureFlag have something to call before a real action bar
 * is set. Setting one also wires a long press on its sidebar to open sharing.
 */
package com.brirotix.app;

import android.view.View;

import com.brirotix.ui.components.actionbar.ActionBar;

import unnamed.NoOpToolbar;
import unnamed.ShareController;
import unnamed.ToolbarView;

/**
 * A base class for activities with ActionBar
 */

public abstract class ActionBarActivity extends AppActivity {

    public ToolbarView toolbar = NoOpToolbar.getInstance();

    @Override
    public void onResumed() {
        super.onResumed();
        toolbar.showDefaultState();
    }

    private boolean onSidebarLongClick(View view) {
        ShareController.openShare(this);
        return true;
    }

    public final void bindSidebarLongClick() {
        toolbar.setSidebarLongClickListener(this::onSidebarLongClick);
    }

    public ToolbarView getToolbar() {
        return toolbar;
    }

    /**
     * A null argument is ignored and the current toolbar stays in place.
     */
    public void setActionBar(ActionBar toolbar) {
        if (toolbar == null) return;
        this.toolbar = toolbar;
        bindSidebarLongClick();
    }

    @Override
    public void restoreSecureFlag() {
        super.restoreSecureFlag();
        toolbar.reset();
    }
}
