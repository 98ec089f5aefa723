/*
 * Ties a hidden, non-drawing view to a collection id in the shared TaskScheduler. The view stays
 * registered as a task for that id only while it is attached, its parent is shown, an id is set
 * and it is not in edit mode. Every lifecycle, visibility and setMiCollection change goes through
 * updateRegistration. That method drops the old registration and adds a new one whenever the id
 * differs. registeredId records what is currently registered, and Long.MIN_VALUE means nothing is.
 */
package com.brirotix.micollection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import unnamed.TaskScheduler;

public class MiCollectionsRequestView extends View {
    public MiCollectionsRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
        setWillNotDraw(true);
    }

    public final void unregister() {
        // removeTask is reached only after a registration, which also guarantees frameScheduler
        // has been fetched.
        if (registeredId != Long.MIN_VALUE) {
            registeredId = Long.MIN_VALUE;
            frameScheduler.removeTask(this);
        }
    }

    public final boolean isParentShown() {
        ViewParent parent = getParent();
        return parent instanceof View && ((View) parent).isShown();
    }

    public final void updateRegistration() {
        if (!attached || !isParentShown() || collectionId == Long.MIN_VALUE || isInEditMode()) {
            unregister();
            return;
        }

        if (registeredId != collectionId) {
            unregister();

            if (frameScheduler == null) {
                frameScheduler = TaskScheduler.getInstance();
            }

            // The clear request is sent once, just before the new registration, and then consumed.
            // A clear set while the view cannot register waits until a registration happens.
            if (pendingClear) {
                frameScheduler.finishType14ById(collectionId, false);
                pendingClear = false;
            }

            frameScheduler.addType2Task(this, collectionId);
            registeredId = collectionId;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;
        updateRegistration();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        attached = false;
        updateRegistration();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateRegistration();
    }

    public void setMiCollection(long collectionId, boolean pendingClear) {
        this.collectionId = collectionId;
        this.pendingClear = pendingClear;

        updateRegistration();
    }

    public TaskScheduler frameScheduler;
    public boolean attached;
    public long registeredId = Long.MIN_VALUE;
    public long collectionId = Long.MIN_VALUE;
    public boolean pendingClear = false;
}
