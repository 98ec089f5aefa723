/*
 * Abstract layout that slides the comments list over the media image. One PropertyAnimator drives
 * a single float, the list's translationY. CommentsLayoutProperty.set turns each value into alpha,
 * translation and clip changes for the image, labels, phone bar, placeholder, indicator and input
 * panel. expand animates from the view's bottom to getNextPosition and collapse animates back to
 * getHeight; their end listeners either attach the scroll listener or restore the image.
 * panelState starts at 0, becomes 1 after expand and 2 after collapse, gates these calls and
 * survives instance state saving; onLayout supplies initImageViewHeight and layoutReady.
 */
package com.brirotix.mediaviewer.layout;

import android.content.Context;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brirotix.ui.listview.ListView;

import unnamed.Utilities;
import unnamed.FloatArrayEvaluator;
import unnamed.PropertyAnimator;

public abstract class MiDriveCommentsLayout extends BaseMediaViewerLayout implements ListView.ScrollStateListener {
    /**
     * Durations in milliseconds.
     */
    protected static final long EXPAND_ANIMATION_DURATION = 400;
    protected static final long SEEK_MOVE_ANIMATION_DURATION = 200;

    /**
     * Animates a one-element array holding the list's translationY; the field initializer runs
     * after the superclass constructors.
     */
    public PropertyAnimator<MiDriveCommentsLayout, float[]> commentsLayoutAnimatedProperty = new PropertyAnimator<>(this, new CommentsLayoutProperty(), new FloatArrayEvaluator(new float[1]));

    public float actionBarHeight;

    /**
     * List position when the image shows at its initial size: width*9/16 in portrait, the action
     * bar height in landscape.
     */
    public float initImageViewHeight;

    public AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Stays false until the first onLayout, so expand and collapse do nothing before then.
     */
    public boolean layoutReady = false;

    /**
     * Saves only panelState on top of the superclass state.
     */
    public static class SavedState extends BaseSavedState {
        public int panelState;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(panelState);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Read order must match writeToParcel: superclass fields first, then the int.
         */
        public SavedState(Parcel in) {
            super(in);
            this.panelState = in.readInt();
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override public SavedState createFromParcel(Parcel source) { return new SavedState(source); }
            @Override public SavedState[] newArray(int size) { return new SavedState[size]; }
        };
    }

    public int panelState = 0;

    public void onPanelCollapsed() {
    }

    public void onPanelExpanded() {
    }

    /**
     * End work of collapse, undoing what expand changed on the image, comments and icons.
     */
    private void restoreMediaViewer() {
        if (!isViewBound()) {
            return;
        }
        imageView.setTouchEnabled(true);
        imageView.setCustomScale(false);
        imageView.setScaleInOnlyFullscreen(true);
        imageView.invalidate();

        commentsLayout.setVisibility(INVISIBLE);

        playIconView.setAlpha(1f);
        mpoIconView.setAlpha(1f);
        sphereIconView.setAlpha(1f);
    }

    /**
     * The scroll listener is attached only after the panel arrives; collapse removes it again.
     */
    private void onExpandFinished(boolean focusCommentInput) {
        if (!isViewBound()) {
            return;
        }

        listView.setScrollListener(this);

        imageView.setDrawFrame(false);

        if (focusCommentInput) {
            addCommentButton.requestFocus();
        }
    }

    public MiDriveCommentsLayout(Context context) {
        super(context);
    }

    public MiDriveCommentsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiDriveCommentsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final boolean isPanelShownAndReady() {
        return layoutReady && isViewBound() && panelState == 1;
    }

    public boolean canDrag() {
        return layoutReady && isViewBound() && !isAnimationRunning();
    }

    public final boolean isViewBound() {
        return listView != null && imageView != null;
    }

    public boolean isAtExpandedPosition() {
        // Binds first because it may be called before the views are bound; the comparison is an
        // exact float match.
        bindViews();

        return isViewBound() && listView.getTranslationY() == getNextPosition();
    }

    public void collapse(boolean animate) {
        bindViews();

        // Collapses only a shown panel, so a second call is a no-op once panelState is 2.
        if (!isPanelShownAndReady()) {
            return;
        }
        // Clears the phone bar shift that set() applies while the list passes it.
        phoneBar.setTranslationY(0);
        listView.setScrollListener(null);

        imageView.setDrawFrame(true);

        commentsLayoutAnimatedProperty.setDuration(EXPAND_ANIMATION_DURATION);
        PropertyAnimator.AnimationEndListener closeFinished = () -> restoreMediaViewer();
        commentsLayoutAnimatedProperty.setAnimationEndListener(closeFinished);
        commentsLayoutAnimatedProperty.setInterpolator(interpolator);
        // getHeight moves the list to the bottom edge of the view.
        commentsLayoutAnimatedProperty.animateTo(new float[]{
            getHeight()
        }, animate);

        // With animate false the end work is run here directly.
        if (!animate) {
            closeFinished.onAnimationEnd();
        }
        panelState = 2;
        onPanelCollapsed();
    }

    public boolean isPanelShown() {
        return panelState == 1;
    }

    public boolean isAnimationRunning() {
        return commentsLayoutAnimatedProperty.isRunning();
    }

    public void expand(boolean animate, boolean focusCommentInput) {
        bindViews();

        // Needs a laid-out, bound view with no animation running.
        if (!canDrag()) {
            return;
        }
        imageView.setTouchEnabled(false);

        commentsLayout.setVisibility(View.VISIBLE);

        playIconView.setAlpha(0f);
        mpoIconView.setAlpha(0f);
        sphereIconView.setAlpha(0f);

        // Starting positions at the bottom edge, or below it by the panel's own height, so the
        // content slides in from there.
        commentsPlaceholder.setTranslationY(getHeight());
        commentsActivityIndicator.setTranslationY(getHeight());
        chatInputPanel.setTranslationY(chatInputPanel.getHeight());

        listView.setTranslationY(getHeight());
        // Done before getNextPosition reads the list's scroll range.
        listView.computeScroll();

        float nextPosition = getNextPosition();
        RectF rect = imageView.getInitialPosition();
        imageView.setCustomScale(true);
        imageView.setScaleInOnlyFullscreen(false);

        // Clips the image to its initial rect before the first animated frame.
        imageView.setClipRect(rect.left, rect.top, rect.right, rect.bottom);

        commentsLayoutAnimatedProperty.setDuration(400L);
        PropertyAnimator.AnimationEndListener expandFinished = () -> onExpandFinished(focusCommentInput);
        commentsLayoutAnimatedProperty.setAnimationEndListener(expandFinished);
        commentsLayoutAnimatedProperty.setInterpolator(interpolator);
        commentsLayoutAnimatedProperty.animateTo(new float[]{
            nextPosition
        }, animate);

        if (!animate) {
            expandFinished.onAnimationEnd();
        }
        // Set right after the animation starts, so isPanelShown is already true while it runs.
        panelState = 1;
        onPanelExpanded();
    }

    @Override
    public void onScrollSettled() {
    }

    /**
     * While shown, list scrolling moves the target position; the panel follows over 200 ms unless
     * another animation is running or it is already there.
     */
    @Override
    public void onScrollPositionChanged(ListView listView, int navigationDirection) {
        if (isAnimationRunning()) {
            return;
        }

        float targetY = getNextPosition();
        if (targetY == listView.getTranslationY()) {
            return;
        }

        commentsLayoutAnimatedProperty.setDuration(SEEK_MOVE_ANIMATION_DURATION);
        commentsLayoutAnimatedProperty.animateTo(new float[]{
            targetY
        }, true);
    }

    public float getActionBarHeight() {
        return actionBarHeight;
    }

    public PropertyAnimator<MiDriveCommentsLayout, float[]> getCommentsLayoutAnimatedProperty() {
        return commentsLayoutAnimatedProperty;
    }

    public float getInitImageViewHeight() {
        return initImageViewHeight;
    }

    /**
     * Maps the list's scroll range to a position between the action bar and the initial image
     * height. With zero padding, a scroll range of -300, list height 1200, action bar 150 and
     * initial height 607: scrollY is 300, the fraction 0.25, and the result 150 + 0.25*457 =
     * 264.25. A scrollY of zero or less gives the action bar height.
     */
    public float getNextPosition() {
        int padding = listView.getPaddingBottom() - listView.getPaddingTop();
        float scrollY = -listView.getScrollRange() - padding;
        float height = listView.getHeight() - padding;
        float scrollPercent = scrollY > 0 ? scrollY / height : 0;

        return actionBarHeight + scrollPercent * (initImageViewHeight - actionBarHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Portrait keeps a 16:9 image area above the comments
        if (!Utilities.isLandscape(getResources())) {
            // Integer math truncates: a width of 1080 gives 607.
            initImageViewHeight = getWidth() * 9 / 16;
        } else {
            initImageViewHeight = actionBarHeight;
        }
        layoutReady = true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        SavedState savedState = new SavedState(parcelable);

        savedState.panelState = panelState;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Only the field is restored; no views are moved here.
        this.panelState = savedState.panelState;
    }

    public void setActionBarHeight(float actionBarHeight) {
        this.actionBarHeight = actionBarHeight;
        // Landscape keeps the initial image height equal to the action bar height, matching
        // onLayout.
        if (Utilities.isLandscape(getResources())) {
            initImageViewHeight = actionBarHeight;
        }
    }

    /**
     * Inner class that reads the outer layout through MiDriveCommentsLayout.this; the animator is
     * built with this layout as its target.
     */
    public class CommentsLayoutProperty extends Property<MiDriveCommentsLayout, float[]> {

        public CommentsLayoutProperty() {
            super(float[].class, "commentsLayout");
        }

        @Override
        public float[] get(MiDriveCommentsLayout viewObject) {
            return new float[]{
                viewObject.listView.getTranslationY()
            };
        }

        @Override
        public void set(MiDriveCommentsLayout viewObject, float[] value) {
            // Unbound views cancel the animation rather than touching null fields.
            if (!isLayoutBound(MiDriveCommentsLayout.this)) {
                getAnimatedProperty(viewObject).cancel();

                return;
            }
            float translationY = value[0];

            // Values above the action bar are ignored, so the list is never placed higher.
            if (translationY < getActionBarHeightOf(MiDriveCommentsLayout.this)) {
                return;
            }

            // 0 at the initial image height, 1 at the view's bottom; with height 2000 and initial
            // height 607, a translation of 1303.5 gives 0.5.
            float movementProgress = 0;
            if (translationY >= getInitImageHeightOf(MiDriveCommentsLayout.this)) {
                movementProgress = (translationY - getInitImageHeightOf(MiDriveCommentsLayout.this)) / (viewObject.getHeight() - getInitImageHeightOf(MiDriveCommentsLayout.this));
            }

            RectF imageRect = viewObject.imageView.getInitialPosition();

            float phoneBarHeight = viewObject.phoneBar.getHeight();

            // Same ramp, but it starts one phone bar height lower, so the labels fade in later
            // than the title.
            float labelMovementProgress = 0;
            if (translationY >= getInitImageHeightOf(MiDriveCommentsLayout.this) + phoneBarHeight) {
                labelMovementProgress = (translationY - getInitImageHeightOf(MiDriveCommentsLayout.this) - phoneBarHeight) / (viewObject.getHeight() - getInitImageHeightOf(MiDriveCommentsLayout.this) - phoneBarHeight);
            }

            float chatInputPanelTranslationY = viewObject.chatInputPanel.getHeight() * movementProgress;
            float nextPosition = getNextPosition();

            // The title and labels fade in as the list moves down, while the list, placeholder,
            // indicator and input panel fade out.
            viewObject.mediaViewerTitleView.setAlpha(movementProgress);
            viewObject.authorView.setAlpha(labelMovementProgress);

            if (viewObject.imageView.hasDragAndDropHint()) {
                viewObject.dragAndDropHintView.setAlpha(labelMovementProgress);
            }
            if (viewObject.imageView.hasQuickAction()) {
                viewObject.quickActionView.setAlpha(labelMovementProgress);
            }

            if (viewObject.imageView.hasMediaItemView()) {
                viewObject.mediaItemView.setAlpha(labelMovementProgress);
            }

            viewObject.phoneBar.setAlpha(labelMovementProgress);
            // The phone bar follows the list only while the panel is shown and the list's top lies
            // between the initial height plus the bar height and the bar's bottom.
            if (viewObject.isPanelShown() && translationY <= viewObject.phoneBar.getBottom() && translationY >= getInitImageHeightOf(MiDriveCommentsLayout.this) + viewObject.phoneBar.getHeight()) {
                viewObject.phoneBar.setTranslationY(translationY - viewObject.phoneBar.getBottom());
            }

            viewObject.listView.setAlpha(1 - movementProgress);
            viewObject.listView.setTranslationY(translationY);
            viewObject.listView.setEndOffset((int) translationY, true);

            viewObject.commentsPlaceholder.setAlpha(1 - movementProgress);
            // Placeholder and indicator trail the list by half the next position.
            viewObject.commentsPlaceholder.setTranslationY(translationY - nextPosition * 0.5f);
            viewObject.commentsActivityIndicator.setAlpha(1 - movementProgress);
            viewObject.commentsActivityIndicator.setTranslationY(translationY - nextPosition * 0.5f);
            viewObject.chatInputPanel.setTranslationY(chatInputPanelTranslationY);
            viewObject.chatInputPanel.setAlpha(1 - movementProgress);

            // A point 40% of the way down the image's initial rect.
            float imageMeidumY = imageRect.top + (imageRect.bottom - imageRect.top) * 0.4f;

            if (translationY >= getInitImageHeightOf(MiDriveCommentsLayout.this)) {
                movementProgress = (translationY - getInitImageHeightOf(MiDriveCommentsLayout.this)) / (viewObject.getHeight() - getInitImageHeightOf(MiDriveCommentsLayout.this));
            }

            float imageTranslationY = (imageMeidumY - getInitImageHeightOf(MiDriveCommentsLayout.this) * 0.5f);
            // At progress 0 the image shifts so that point sits at the middle of the initial image
            // area; with top 200, bottom 1200 and initial height 607 the point is 600 and the
            // shift is -296.5. At progress 1 there is no shift.
            imageTranslationY = -imageTranslationY * (1f - movementProgress);

            // The clip bottom moves from the point plus half the initial height (903.5 in the same
            // example) to the rect's bottom as progress goes from 0 to 1.
            float bottom = imageRect.bottom - (imageRect.bottom - (imageMeidumY + getInitImageHeightOf(MiDriveCommentsLayout.this) * 0.5f)) * (1f - movementProgress);
            // Widens the image's current rect on every side, shrinking to zero at progress 1.
            float movementFix = Math.max(imageRect.left, (getInitImageHeightOf(MiDriveCommentsLayout.this) - (imageRect.bottom - imageRect.top)) * 0.4f) * (1f - movementProgress);

            viewObject.imageView.setTranslationY(imageTranslationY);
            viewObject.imageView.setClipRect(imageRect.left * movementProgress, imageRect.top, imageRect.right + imageRect.left * (1 - movementProgress), bottom);

            viewObject.imageView.setCurrentPosition(imageRect.left - movementFix, imageRect.top - movementFix, imageRect.right + movementFix, imageRect.bottom + movementFix);

            // Between the action bar and the initial image height the image is shifted and clipped further
            if (translationY >= getActionBarHeightOf(MiDriveCommentsLayout.this) && translationY < getInitImageHeightOf(MiDriveCommentsLayout.this)) {
                // Here progress is 0 at the action bar and 1 at the initial image height.
                movementProgress = (translationY - getActionBarHeightOf(MiDriveCommentsLayout.this)) / (getInitImageHeightOf(MiDriveCommentsLayout.this) - getActionBarHeightOf(MiDriveCommentsLayout.this));
                float availableMovement = (getInitImageHeightOf(MiDriveCommentsLayout.this) - getActionBarHeightOf(MiDriveCommentsLayout.this)) * 0.5f;
                // Adds up to half the gap as an upward shift; with an action bar of 150 and an
                // initial height of 607, a translation of 150 shifts a further 228.5.
                imageTranslationY -= (getInitImageHeightOf(MiDriveCommentsLayout.this) - getActionBarHeightOf(MiDriveCommentsLayout.this)) * 0.5f * (1 - movementProgress);

                viewObject.imageView.setTranslationY(imageTranslationY);
                viewObject.imageView.setClipRect(0, imageRect.top, imageRect.right + imageRect.left, bottom - availableMovement * (1 - movementProgress));
            }
            // Tiles and redraw refresh after every step, whichever branch ran.
            viewObject.imageView.updateTiles(false);
            viewObject.imageView.invalidate();
        }
    }

    /**
     * Static accessors used by the inner property class to read the layout's state.
     */
    public static boolean isLayoutBound(MiDriveCommentsLayout layout) {
        return layout.isViewBound();
    }

    public static PropertyAnimator getAnimatedProperty(MiDriveCommentsLayout viewObject) {
        return viewObject.commentsLayoutAnimatedProperty;
    }

    public static float getActionBarHeightOf(MiDriveCommentsLayout layout) {
        return layout.actionBarHeight;
    }

    public static float getInitImageHeightOf(MiDriveCommentsLayout layout) {
        return layout.initImageViewHeight;
    }
}
