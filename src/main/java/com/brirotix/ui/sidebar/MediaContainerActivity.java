/*
 * Keeps a panel and its status text in step with a shared controller. onResume adds this activity
 * to the controller and refreshes, and onPause removes it. While added, a state change reported by
 * that controller redraws both views, so all three fields must be set before onResume.
 */
package com.brirotix.ui.sidebar;

import android.view.View;

import androidx.annotation.CallSuper;

import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.UploadStatusActivity;

import unnamed.ArtistPlaybackFragment;
import unnamed.ListenerRegistry;

public abstract class MediaContainerActivity extends UploadStatusActivity {
    public View panel;
    public TextView statusText;
    public ArtistPlaybackFragment controller;

    @Override
    @CallSuper
    public void onStateChanged(ListenerRegistry registry) {
        super.onStateChanged(registry);

        // Only changes from this activity's own controller refresh the views; other registries are
        // left to the superclass.
        if (registry == controller) {
            updateViews();
        }
    }

    public boolean isPanelVisible() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public final void updateViews() {
        panel.setVisibility(controller.isActive() ? View.VISIBLE : View.GONE);
        statusText.setText(controller.getEmptyTextResId());
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        controller.remove(this);
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        controller.add(this);

        updateViews();
    }
}
