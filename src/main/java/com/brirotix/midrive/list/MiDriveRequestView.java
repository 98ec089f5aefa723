/*
 * Keeps one scheduler task for a MiDrive id queued, but only while this hidden, non-drawing view
 * is attached, its parent is shown and an id is set. Attaching, detaching, visibility changes and
 * setMiDriveId all rerun updateRequest, which cancels the task or requeues it for a new id.
 */
package com.brirotix.midrive.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import unnamed.TaskScheduler;

public class MiDriveRequestView extends View {

    public final TaskScheduler requestScheduler;

    public boolean attached;

    /**
     * Long.MIN_VALUE means none: no task is queued, or no id is set.
     */
    public long scheduledId = Long.MIN_VALUE;
    public long miDriveId = Long.MIN_VALUE;

    public MiDriveRequestView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        requestScheduler = TaskScheduler.getInstance();

        // make view invisible
        setVisibility(INVISIBLE);
        setWillNotDraw(true);
    }

    public final void cancelRequest() {
        if (scheduledId != Long.MIN_VALUE) {
            scheduledId = Long.MIN_VALUE;
            requestScheduler.removeTask(this);
        }
    }

    public final boolean isParentShown() {
        ViewParent parent = getParent();
        return parent instanceof View && ((View) parent).isShown();
    }

    public final void updateRequest() {
        if (!attached || !isParentShown() || miDriveId == Long.MIN_VALUE) {
            cancelRequest();
        } else if (scheduledId != miDriveId) {
            cancelRequest();
            requestScheduler.addType2Task(this, miDriveId);
            scheduledId = miDriveId;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateRequest();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateRequest();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateRequest();
    }

    public void setMiDriveId(long miDriveId) {
        this.miDriveId = miDriveId;
        updateRequest();
    }

}
