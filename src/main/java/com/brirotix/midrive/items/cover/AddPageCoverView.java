/*
 * Shows one media item with a crop controller for choosing a cover area, plus a pinch gesture hint
 * that fades out. Construction inflates the layout, binds the media item view and the hint, builds
 * shared state with playback, crop and text overlay decorations, and wraps the view in a
 * MediaItemAnimator. The hint hides 5 seconds after attach, or at once on the first touch the crop
 * controller reports. Its hidden state and the selected item id are kept across state saving
 * through SavedState, and getSelectedPosition turns the crop rectangle into rounded integer
 * corners.
 */
package com.brirotix.midrive.items.cover;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.brirotix.R;
import com.brirotix.ui.components.RelativeLayout;
import com.brirotix.ui.mediaitem.MediaItemView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AnimatorListenerBuilder;
import unnamed.CoverCropController;
import unnamed.CoverSelectionPage;
import unnamed.IntQuad;
import unnamed.MediaItem5;
import unnamed.MediaItemAnimator;
import unnamed.NullSafe;
import unnamed.PlaybackBehavior;
import unnamed.SharedState;
import unnamed.TextOverlayRenderer;
import unnamed.AppViewUtils;

public final class AddPageCoverView extends RelativeLayout
        implements CoverSelectionPage {

    public final TimeInterpolator interpolator = new DecelerateInterpolator();

    public MediaItemView mediaItemView;
    public SharedState.Builder builder;
    public MediaItemAnimator mediaItemAnimator;
    public CoverCropController cropController;
    public View gestureHint;

    /**
     * Whether the hint should still be shown; cleared once a fade finishes and kept in the saved
     * state.
     */
    public boolean hintVisible = true;
    /**
     * True while a timed hide is pending; while set, onLayout leaves the hint visibility and dim
     * amount alone.
     */
    public boolean hintVisibilityChecked;
    public boolean attached;

    public Long mediaItemId;

    /**
     * Kept as a single instance so removeCallbacks can cancel the posted hide.
     */
    public Runnable doHide = () -> hideHint();

    public AddPageCoverView(Context context) {
        super(context);
        initViews(context);
    }

    public AddPageCoverView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public AddPageCoverView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initViews(context);
    }

    /**
     * The first touch while a hide is pending cancels the timer and fades the hint at once;
     * returns false in every case.
     */
    private boolean onHintTouch(View view, MotionEvent motionEvent) {
        if (!attached) {
            return false;
        }
        if (hintVisibilityChecked) {
            hintVisibilityChecked = false;
            removeCallbacks(doHide);
            doHide.run();
        }
        return false;
    }

    /**
     * Fades the hint alpha from 1 to 0 over 500 ms. At the end it marks the hint hidden and passes
     * 0.2 to animateTo, the value onLayout later uses as the dim amount for a hidden hint.
     */
    private void hideHint() {
        if (!attached) {
            return;
        }
        // Clearing the flag first keeps a touch during the fade from starting a second fade.
        hintVisibilityChecked = false;

        ValueAnimator anim = (new ValueAnimator()).setDuration(500);
        anim.setInterpolator(interpolator);
        anim.addListener(new AnimatorListenerBuilder().onEnd(() -> {
            hintVisible = false;
            mediaItemAnimator.animateTo(0.2F);
        }));
        anim.addUpdateListener((valueAnimator) -> {
            Float alpha = (Float) valueAnimator.getAnimatedValue();
            if (alpha == null) {
                return;
            }
            gestureHint.setAlpha(alpha);
        });
        anim.setFloatValues(1.0F, 0.0F);
        anim.setDuration(500);
        anim.start();
    }

    public final void bindViews(View view) {
        this.mediaItemView = (MediaItemView)
                AppViewUtils.findChildView(view, R.id.media_item_view);
        this.gestureHint = AppViewUtils.findChildView(view, R.id.pinch_hint);
    }

    /**
     * initController must run first so the builder exists for setSharedState; the animator is
     * created last, and onLayout uses it.
     */
    public final void configureMediaItem() {
        initController();
        mediaItemView.setScaleToViewSize(false);
        mediaItemView.setSharedState(builder);
        this.mediaItemAnimator = new MediaItemAnimator(this.mediaItemView);
        mediaItemView.getViewState().dimAmount = 0.0F;
    }

    public final void initController() {
        // Runs once; later calls keep the existing builder and crop controller.
        if (builder != null) {
            return;
        }
        builder = new SharedState.Builder(this.getContext());
        CoverCropController controller = new CoverCropController(mediaItemView);
        cropController = controller;
        controller.setTouchListener((view, motionEvent) -> onHintTouch(view, motionEvent));
        // The crop controller takes part as one of the decorations, placed between playback
        // behavior and the text overlay.
        SharedState[] components = new SharedState[]
                {new PlaybackBehavior(builder),
                        cropController,
                        new TextOverlayRenderer(getContext())};
        final ArrayList<SharedState> arrayList = new ArrayList<SharedState>();
        Collections.addAll(arrayList, components);
        builder.setDecorations(arrayList.toArray(new SharedState[0]));
    }

    public final void initViews(Context context) {
        // Called from every constructor, so the bound views and the animator exist before any
        // attach or layout.
        inflate(context, R.layout.v_add_cover_page, this);
        bindViews(this);
        configureMediaItem();
    }

    public MediaItem5 getMediaItemInfo() {
        return mediaItemView.getMediaItemInfo();
    }

    @Override
    public IntQuad getSelectedPosition() {
        // Null when there is no bitmap, no item info or no crop rectangle; otherwise each edge is
        // rounded, so 10.5 becomes 11.
        if (mediaItemView.getBitmap() == null) {
            return null;
        }
        if (mediaItemView.getMediaItemInfo() == null) {
            return null;
        }

        RectF rectF = cropController.getSelectedRect();

        if (rectF == null) {
            return null;
        }
        int x1 = Math.round(rectF.left);
        int y1 = Math.round(rectF.top);
        int x2 = Math.round(rectF.right);
        int y2 = Math.round(rectF.bottom);
        return new IntQuad(x1, y1, x2, y2);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Only a hint that has not been hidden yet schedules its fade, 5 seconds after attach.
        if (hintVisible) {
            hintVisibilityChecked = true;
            postDelayed(doHide, 5000L);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Drops a pending hide; if the hint is still visible, the next attach posts it again.
        removeCallbacks(doHide);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Applies the settled hint state only when no hide is pending and no hover animation runs,
        // so a layout pass does not override an animation in progress.
        if (!hintVisibilityChecked && !mediaItemAnimator.isHoverRunning()) {
            if (hintVisible) {
                gestureHint.setVisibility(VISIBLE);
                mediaItemView.getViewState().dimAmount = 0.0F;
            } else {
                gestureHint.setVisibility(GONE);
                mediaItemView.getViewState().dimAmount = 0.2F;
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State of another type goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        hintVisible = savedState.hintVisible;
        mediaItemId = savedState.selectedItemId;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.hintVisible = hintVisible;
        savedState.selectedItemId = mediaItemId;
        return savedState;
    }

    public void setInitialRect(Rect rect) {
        cropController.setInitialRect(rect);
    }

    @Override
    public void setSelectedItem(MediaItem5 mediaItem) {
        // A null item and an item with a null id both take the clearing branch below.
        this.mediaItemId = mediaItem != null ? mediaItem.getId() : null;
        CoverCropController controller = cropController;
        boolean itemChanged = false;
        controller.setCropActive(false);

        if (mediaItemId == null) {
            mediaItemView.setMediaItemInfo(null);
            cropController.reset();
        } else if (mediaItem != null) {
            // Crop state is reset only when the view already shows an item with a different id; a
            // first bind, or the same item again, keeps the current crop and initial rect.
            if (getMediaItemInfo() != null
                    && !NullSafe.equalsSafe(getMediaItemInfo().getId(),
                    mediaItem.getId())) {
                itemChanged = true;
            }
            mediaItemView.setMediaItemInfo(mediaItem);
            if (itemChanged) {
                cropController.reset();
                cropController.setInitialRect(null);
            }
        }
    }

    public static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel source) {
                        return new SavedState(source);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        public boolean hintVisible;
        public Long selectedItemId;

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            // Written as an int and then a long, the order the Parcel constructor reads them back.
            // A null id is stored as Long.MIN_VALUE, so that id value reads back as null.
            parcel.writeInt(hintVisible ? 1 : 0);
            Long id = selectedItemId;
            parcel.writeLong(id != null ? id.longValue() : Long.MIN_VALUE);
        }

        public SavedState(Parcel source) {
            super(source);
            hintVisible = source.readInt() == 1;
            long id = source.readLong();
            selectedItemId = id != Long.MIN_VALUE ? Long.valueOf(id) : null;
        }

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }
    }
}
