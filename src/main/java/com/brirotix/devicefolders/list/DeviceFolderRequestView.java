/*
 * Keeps one type-15 scheduler task registered for a folder id while the view is attached and its
 * parent is shown, and drops it otherwise. setDeviceFolder stores the requested id and a pending
 * flag. Attach, detach and visibility callbacks all re-run refresh, which compares the requested
 * id with the bound one. Long.MIN_VALUE means no id in both id fields.
 */
package com.brirotix.devicefolders.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import unnamed.TaskScheduler;

public class DeviceFolderRequestView extends View {

    public long boundFolderId = Long.MIN_VALUE;
    public long requestedFolderId = Long.MIN_VALUE;
    /**
     * When set, the next re-registration first finishes the type-15 request for requestedFolderId
     * with false and then clears the flag, so this happens once per setDeviceFolder call.
     */
    public boolean pending = false;

    public boolean attached;

    public DeviceFolderRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVisibility(View.INVISIBLE);
        setWillNotDraw(true);
    }

    public final void unregister() {
        if (boundFolderId != Long.MIN_VALUE) {
            boundFolderId = Long.MIN_VALUE;

            TaskScheduler.getInstance().removeTask(this);
        }
    }

    public final boolean isParentShown() {
        ViewParent parent = getParent();
        return parent instanceof View && ((View) parent).isShown();
    }

    public final void refresh() {
        if (isInEditMode()) {
            return;
        }

        // Example: setDeviceFolder(7, false) while detached only stores 7, and onAttachedToWindow
        // later registers it if the parent is shown.
        if (attached && isParentShown() && requestedFolderId != Long.MIN_VALUE) {
            // An id that is already bound is left alone, so repeated visibility callbacks do not
            // re-register it.
            if (boundFolderId != requestedFolderId) {
                unregister();

                if (pending) {
                    TaskScheduler.getInstance().finishType15ById(requestedFolderId, false);
                    pending = false;
                }

                TaskScheduler.getInstance().addType15Task(this, requestedFolderId);
                boundFolderId = requestedFolderId;
            }
        } else {
            unregister();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;
        refresh();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        attached = false;
        refresh();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // This method is invoked when any parent is show/hide so we check it
        refresh();
    }

    public void setDeviceFolder(long folderId, boolean pending) {
        requestedFolderId = folderId;
        this.pending = pending;

        refresh();
    }
}
