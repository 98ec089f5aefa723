/*
 * A View that draws one media item by handing the canvas and a per-view state object, viewState,
 * to each decorator of a shared SharedState.Builder in turn. setMediaItemInfo binds an item: it
 * recomputes display flags, media type and status, asks every decorator to update, and through
 * setICItemInfo starts an image request that runs only while attached, with the activity started
 * and outside edit mode. The loaded bitmap is kept in viewState and released on detach or when the
 * activity stops. A down touch is hit-tested against the decorators, and clicks go either to the
 * touched decorator or to the shared listeners. Upload state and per-file progress arrive through
 * the ValueCallback methods.
 */
package com.brirotix.ui.mediaitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;

import unnamed.BitmapResult;
import unnamed.BitmapTransformation;
import unnamed.CornerIconsOverlay;
import unnamed.FailedRequestInfo;
import unnamed.ImageKey;
import unnamed.ImageSourceRequest;
import unnamed.ImageOrigin;
import unnamed.MediaItem5;
import unnamed.NullSafe;
import unnamed.PlaybackBehavior;
import unnamed.SharedState;
import unnamed.SharedState.ActionEvent;
import unnamed.SharedState.ActionListener;
import unnamed.TargetSize;
import unnamed.TextLayoutBlock;
import unnamed.UploadBatch;
import unnamed.ValueCallback;

public final class MediaItemView extends View implements ValueCallback {

    /**
     * Properties for animators; set goes through the setter, which redraws only when the value
     * changes.
     */
    public static final Property<MediaItemView, Float> customScaleXProperty = new Property<MediaItemView, Float>(float.class, "customScaleX") {
        @Override
        public Float get(MediaItemView object) {
            return object.getCustomScaleX();
        }

        @Override
        public void set(MediaItemView object, Float value) {
            object.setCustomScaleX(value);
        }
    };

    public static final Property<MediaItemView, Float> customScaleYProperty = new Property<MediaItemView, Float>(float.class, "customScaleY") {
        @Override
        public Float get(MediaItemView object) {
            return object.getCustomScaleY();
        }

        @Override
        public void set(MediaItemView object, Float value) {
            object.setCustomScaleY(value);
        }
    };

    public static final Property<MediaItemView, Float> textCardScaleProperty = new Property<MediaItemView, Float>(float.class, "textCardScale") {
        @Override
        public Float get(MediaItemView view) {
            return view.getTextCardScale();
        }

        @Override
        public void set(MediaItemView view, Float value) {
            view.setTextCardScale(value);
        }
    };

    /**
     * Bit masks combined in viewState's flags and read back with hasFlag; each is a distinct power
     * of two, so they never overlap.
     */
    private static final int FLAG_SHOW_LOCAL_ICON = 1;
    private static final int FLAG_SHOW_CLOUD_ICON = 2;
    private static final int FLAG_CHECKABLE = 4;
    private static final int FLAG_CHECKED = 8;
    private static final int FLAG_SHOW_CHECKBOX = 16;
    private static final int FLAG_SHOW_LEFT_RESIZE_HANDLE = 128;
    private static final int FLAG_SHOW_RIGHT_RESIZE_HANDLE = 256;
    private static final int FLAG_SHOW_NEW_LABEL = 512;
    private static final int FLAG_HIGHLIGHT = 1024;
    private static final int FLAG_SHOULD_SHOW_THUMBNAIL = 2048;
    private static final int FLAG_IGNORE_CLIP_BOUNDS = 4096;
    private static final int FLAG_SHOULD_SHOW_PLACEHOLDER = 16384;

    /**
     * Per-view state handed to every decorator and listener; it is built with this view.
     */
    public final ActionEvent viewState = new ActionEvent(this);

    public ImageOrigin icItemInfo;
    /**
     * Null until setSharedState or attach; onAttachedToWindow and getSharedState create a default
     * builder if none was given.
     */
    public SharedState.Builder sharedState;
    public ImageSourceRequest imageRequest;
    public boolean attachedToWindow;
    /**
     * True by default, so an image can load before any call to setActivityStarted.
     */
    public boolean activityStarted = true;
    public boolean scaleToViewSize = true;
    /**
     * Local coordinates of the last down or move event; the raw screen coordinates go into
     * viewState.
     */
    public float touchX;
    public float touchY;
    /**
     * The decorator hit by the last down event, or null when none was hit.
     */
    public SharedState touchedState;
    /**
     * Passed to setSkipMemoryCache when an image request is built.
     */
    public boolean microEnabled = true;

    public MediaItemView(Context context) {
        this(context, null);
    }

    public MediaItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MediaItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        // Layout and text direction are forced to left-to-right whatever the locale.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        setTextDirection(TEXT_DIRECTION_LTR);
        // A null outline provider gives the view no outline, so it casts no elevation shadow from
        // its background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(null);
        }
        // Layout previews get a sample builder with one PlaybackBehavior decorator and a local
        // item; requestImage skips loading in edit mode.
        if (isInEditMode()) {
            SharedState.Builder sharedState = new SharedState.Builder(getContext(), true);
            sharedState.setDecorations(new SharedState[]{new PlaybackBehavior(sharedState)});
            this.sharedState = sharedState;
            setMediaItemInfo(MediaItem5.ofLocal(1l, 1));
        }
    }

    @Override
    public void onIntValue(int value) {
        // Upload state callback, registered while attached. Redraws only when active with an item
        // bound.
        viewState.uploadState = value;
        if (viewState.isActive() && viewState.item != null) {
            invalidate();
        }
    }

    @Override
    public void onLongValue(long value) {
        // The value is a media item id. Progress is read and a redraw made only when it matches
        // the bound item, so progress for other files is ignored.
        if (viewState.isActive()) {
            MediaItem5 mediaItemInfo = viewState.item;
            if (mediaItemInfo != null && mediaItemInfo.getMediaItemId() == value) {
                viewState.progress = (float) sharedState.settings.getFileProgress(value);
                invalidate();
            }
        }
    }

    public final void releaseImageRequest() {
        // Cancels a pending load; a bitmap already delivered stays until releaseBitmap.
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
    }

    public final void releaseBitmap() {
        // The holder is released and then cleared, so getBitmap returns null afterwards.
        if (viewState.bitmapHolder != null) {
            viewState.bitmapHolder.release();
            viewState.bitmapHolder = null;
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        // The foreground is kept in viewState rather than in View's own field, so hotspot, state
        // and jump changes are passed to it by hand.
        if (viewState.foreground != null) {
            viewState.foreground.setHotspot(x, y);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (viewState.foreground != null) {
            viewState.foreground.setState(getDrawableState());
        }
    }

    public final UploadBatch resolveTextCard(MediaItem5 info) {
        // Looks up the text card by media item id through the optional function; returns null when
        // there is no function or no item.
        BitmapTransformation<Long, UploadBatch> cacheFunction = sharedState.cacheFunction;
        if (cacheFunction != null && info != null) {
            return cacheFunction.apply(info.getMediaItemId());
        }
        return null;
    }

    public final void onItemClick(View view) {
        // A decorator hit on touch down takes the click; the shared click listener gets it only
        // when no decorator was hit.
        if (touchedState != null) {
            touchedState.onAction(viewState);
        } else {
            ActionListener listener = sharedState.onClickListener;
            if (listener != null) {
                listener.onAction(viewState);
            }
        }
    }

    public final boolean onItemLongClick(View view) {
        // Long presses on a decorator go to no listener, yet true is returned in every case, so
        // View treats the long press as consumed and skips the click that would follow.
        if (touchedState == null) {
            ActionListener listener = sharedState.onLongClickListener;
            if (listener != null) {
                listener.onAction(viewState);
            }
        }
        return true;
    }

    public Bitmap getBitmap() {
        return viewState.bitmapHolder != null ? viewState.bitmapHolder.getBitmap() : null;
    }

    public int getColumnWidth() {
        return viewState.columnWidth;
    }

    public float getCustomScaleX() {
        return viewState.customScaleX;
    }

    public float getCustomScaleY() {
        return viewState.customScaleY;
    }

    public MediaItem5 getMediaItemInfo() {
        return viewState.item;
    }

    public SharedState.Builder getSharedState() {
        // Lazily creates a default builder, so callers never get null.
        if (sharedState == null) {
            sharedState = new SharedState.Builder(getContext());
        }
        return sharedState;
    }

    public float getTextCardScale() {
        return viewState.textCardScale;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    public ActionEvent getViewState() {
        return viewState;
    }

    public boolean isCheckable() {
        return viewState.hasFlag(FLAG_CHECKABLE);
    }

    public boolean isChecked() {
        return viewState.hasFlag(FLAG_CHECKED);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (viewState.foreground != null) {
            viewState.foreground.jumpToCurrentState();
        }
    }

    public final void requestImage() {
        // Runs at most one request at a time, and only when there is a source, the view is
        // attached, the activity is started and this is not an edit-mode preview.
        if (imageRequest == null && icItemInfo != null && attachedToWindow && activityStarted && !isInEditMode()) {
            ActionEvent state = viewState;
            imageRequest = new ImageSourceRequest.Builder(icItemInfo, new ImageSourceRequest.Listener() {
                @Override
                public void onSuccess(BitmapResult result) {
                    // The previous holder is released before the new one replaces it, so the older
                    // bitmap's holder is not left unreleased on reload.
                    if (state.bitmapHolder != null) {
                        state.bitmapHolder.release();
                    }
                    state.bitmapHolder = result.getHolder();
                    invalidate();
                }

                @Override
                public void onError(FailedRequestInfo entityInfo) {

                }
            }).setSkipMemoryCache(microEnabled).setKeepAspectRatio(false).build();
            sharedState.imageLoader.submit(imageRequest);
            // The layout pass that follows sets the new request's target size in onLayout.
            requestLayout();
        }
    }

    public final SharedState findTouchedState(MotionEvent event) {
        // Decorators are tested in list order, and the first hit wins.
        for (SharedState state : sharedState.decorators) {
            if (state.hitTest(viewState, event)) {
                return state;
            }
        }
        // With no hit, the touch bounds are reset to the bounds from the last draw.
        ActionEvent state2 = viewState;
        Rect rect = state2.bounds;
        state2.setTouchBounds(rect.left, rect.top, rect.right, rect.bottom);
        return null;
    }

    public final void setFlag(int flag, boolean value) {
        // The result of updateFlag decides the redraw, so setting a flag to its current value
        // causes none.
        if (viewState.updateFlag(flag, value)) {
            invalidate();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The builder must exist before requestImage, which submits through its imageLoader, and
        // before the view registers with its settings.
        if (this.sharedState == null) {
            this.sharedState = new SharedState.Builder(getContext());
        }
        attachedToWindow = true;
        requestImage();
        sharedState.settings.register(this);
        ActionEvent state = viewState;
        // The current upload state is read right after registering, so the view is in sync before
        // any callback arrives.
        state.uploadState = sharedState.settings.getState();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag first keeps a later requestImage from starting while detached. The
        // bitmap is dropped too, so reattaching loads it again.
        attachedToWindow = false;
        sharedState.settings.unregister(this);
        releaseImageRequest();
        releaseBitmap();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The content box is the view minus its padding. A custom scale shrinks both the box and
        // its padding offset: width 200 with padding 10 on each side and scaleX 0.5 gives a 90 px
        // box starting at x 5, so bounds run from 5 to 95.
        int width = (getWidth() - getPaddingLeft()) - getPaddingRight();
        int height = (getHeight() - getPaddingTop()) - getPaddingBottom();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        ActionEvent state = viewState;
        if (!(state.customScaleX == 1.0f && state.customScaleY == 1.0f)) {
            width = (int) (state.customScaleX * width);
            height = (int) (state.customScaleY * height);
            left = (int) (state.customScaleX * left);
            top = (int) (state.customScaleY * top);
        }
        // With an empty box nothing is drawn and bounds keeps its previous value.
        if (width > 0 && height > 0) {
            state.bounds.set(left, top, left + width, top + height);
            if (!viewState.hasFlag(MediaItemView.FLAG_IGNORE_CLIP_BOUNDS)) {
                // Decorators are clipped to the box unless the ignore-clip flag is set.
                canvas.clipRect(viewState.bounds);
            }

            // Decorators draw in list order, so later ones paint over earlier ones.
            for (SharedState sharedState : sharedState.decorators) {
                sharedState.draw(canvas, viewState);
            }
        }
    }

    /**
     * Left empty, so View's own foreground drawing is skipped.
     */
    @Override
    public void onDrawForeground(Canvas canvas) {

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only a pending request is resized. The target is the full view size including padding,
        // and it is exact when scaleToViewSize is true.
        if (imageRequest != null) {
            TargetSize size = new TargetSize(getWidth(), getHeight());
            size.setExact(scaleToViewSize);
            imageRequest.setTargetSize(size);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the parent's spec sizes whatever the mode, so the parent alone decides the size.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ActionEvent state = viewState;
        if (state.foreground != null) {
            // bounds are set in onDraw, so the foreground gets the bounds from the last draw.
            state.foreground.setBounds(state.bounds);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Positions are recorded on down and move so that click and long-click handlers can read
        // where the finger was.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            touchX = event.getX();
            touchY = event.getY();
            viewState.rawTouchX = event.getRawX();
            viewState.rawTouchY = event.getRawY();
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // The hit test runs only on down, and its result is kept for the rest of the gesture.
            touchedState = findTouchedState(event);
        }
        if (touchedState instanceof CornerIconsOverlay) {
            // Returning false makes the view drop a gesture that began on a corner icon, so the
            // view is neither pressed nor clicked.
            return false;
        } else if (sharedState == null || !sharedState.interceptsTouches) {
            return super.onTouchEvent(event);
        } else {
            // When the shared state intercepts touches, only gestures that began on a decorator
            // reach View's click handling.
            return touchedState != null && super.onTouchEvent(event);
        }
    }

    public void setActivityStarted(boolean activityStarted) {
        // Acts only on a real change: stopping drops the request and the bitmap, and starting asks
        // for the image again, which still waits for attachment.
        if (this.activityStarted != activityStarted) {
            this.activityStarted = activityStarted;
            if (activityStarted) {
                requestImage();
            } else {
                releaseImageRequest();
                releaseBitmap();
            }
        }
    }

    public void setCheckable(boolean value) {
        setFlag(FLAG_CHECKABLE, value);
    }

    public void setChecked(boolean value) {
        setFlag(FLAG_CHECKED, value);
    }

    public void setColumnWidth(int value) {
        ActionEvent state = viewState;
        if (state.columnWidth != value) {
            state.columnWidth = value;
            invalidate();
        }
    }

    public void setCounterValue(int value) {
        ActionEvent state = viewState;
        if (state.counterValue != value) {
            state.counterValue = value;
            invalidate();
        }
    }

    public void setCustomScaleX(float value) {
        ActionEvent state = viewState;
        if (state.customScaleX != value) {
            state.customScaleX = value;
            invalidate();
        }
    }

    public void setCustomScaleY(float value) {
        ActionEvent state = viewState;
        if (state.customScaleY != value) {
            state.customScaleY = value;
            invalidate();
        }
    }

    public void setDrawableRes(int drawableRes) {
        ActionEvent state = viewState;
        if (state.drawableRes != drawableRes) {
            state.drawableRes = drawableRes;
            invalidate();
        }
    }

    @Override
    public void setForeground(Drawable drawable) {
        // super is not called. The callback lets the drawable invalidate this view, and
        // verifyDrawable accepts it.
        viewState.foreground = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
    }

    public void setHighlighted(boolean highlight) {
        setFlag(FLAG_HIGHLIGHT, highlight);
    }

    public void setICItemInfo(ImageOrigin icItemInfo) {
        setICItemInfo(icItemInfo, true);
    }

    public void setIgnoreClipBounds(boolean ignoreClipBounds) {
        if (viewState.updateFlag(MediaItemView.FLAG_IGNORE_CLIP_BOUNDS, ignoreClipBounds)) {
            invalidate();
        }
    }

    public void setInitialTextCard(float initialTextCardX, float initialTextCardScale) {
        ActionEvent state = viewState;
        // Stored without a redraw; the first argument goes into viewState.alpha.
        state.textCardScale = initialTextCardScale;
        state.alpha = initialTextCardX;
    }

    public void setMediaItemInfo(MediaItem5 mediaItemInfo) {
        setMediaItemInfo(mediaItemInfo, true);
    }

    public void setMicroEnabled(boolean enabled) {
        microEnabled = enabled;
    }

    public void setNewComments(int newComments) {
        ActionEvent state = viewState;
        if (state.newComments != newComments) {
            state.newComments = newComments;
            invalidate();
        }
    }

    public void setRole(int role) {
        ActionEvent state = viewState;
        if (state.role != role) {
            state.role = role;
            invalidate();
        }
    }

    public void setScaleToViewSize(boolean scaleToViewSize) {
        this.scaleToViewSize = scaleToViewSize;
    }

    public void setSharedState(SharedState.Builder sharedState) {
        // Listeners are wired only when present at this moment, and a later builder without them
        // does not remove earlier ones. The argument must not be null, since its fields are read
        // at once.
        this.sharedState = sharedState;
        if (sharedState.onClickListener != null) {
            MediaItemView view = this;
            setOnClickListener(v -> view.onItemClick(v));
        }

        if (sharedState.onLongClickListener != null) {
            MediaItemView view = this;
            setOnLongClickListener(v -> view.onItemLongClick(v));
        }
    }

    public void setShouldShowPlaceholder(boolean show) {
        setFlag(FLAG_SHOULD_SHOW_PLACEHOLDER, show);
    }

    public void setShouldShowThumbnail(boolean show) {
        if (viewState.updateFlag(FLAG_SHOULD_SHOW_THUMBNAIL, show)) {
            invalidate();
        }
    }

    public void setShowLeftResizeHandle(boolean show) {
        setFlag(FLAG_SHOW_LEFT_RESIZE_HANDLE, show);
    }

    public void setShowNewLabel(boolean show) {
        setFlag(FLAG_SHOW_NEW_LABEL, show);
    }

    public void setShowRightResizeHandle(boolean show) {
        setFlag(FLAG_SHOW_RIGHT_RESIZE_HANDLE, show);
    }

    public void setText(String text) {
        if (!NullSafe.equalsSafe(viewState.text, text)) {
            viewState.text = text;
            invalidate();
        }
    }

    public void setTextCardLayout(TextLayoutBlock layoutBlock) {
        ActionEvent state = viewState;
        if (state.textBlock != layoutBlock) {
            state.textBlock = layoutBlock;
            invalidate();
        }
    }

    public void setTextCardScale(float scale) {
        ActionEvent state = viewState;
        if (state.textCardScale != scale) {
            state.textCardScale = scale;
            invalidate();
        }
    }

    public void setTotalComments(int totalComments) {
        ActionEvent state = viewState;
        if (state.totalComments != totalComments) {
            state.totalComments = totalComments;
            invalidate();
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Accepting the foreground lets its animations and state changes invalidate this view.
        if (who == viewState.foreground || super.verifyDrawable(who)) {
            return true;
        }
        return false;
    }

    public void setICItemInfo(ImageOrigin icItemInfo, boolean refreshBitmap) {
        // Sources are compared by key, not by identity, so a new object with the same key keeps
        // the pending request and the current bitmap.
        ImageKey oldKey = this.icItemInfo != null ? this.icItemInfo.getKey() : null;
        ImageKey newKey = icItemInfo != null ? icItemInfo.getKey() : null;
        this.icItemInfo = icItemInfo;
        if (!NullSafe.equalsSafe(oldKey, newKey)) {
            // A new key cancels the old load. With refreshBitmap, the old image is dropped at once
            // instead of showing until the new one arrives.
            releaseImageRequest();
            if (refreshBitmap) {
                releaseBitmap();
                invalidate();
            }
        }
        // Always called; it does nothing while a request is already pending.
        requestImage();
    }

    /**
     * sharedState must be set first, as decorators are read unconditionally. A null item clears
     * the icon flags and resets media type and drive state to 0. Changes from flags and decorators
     * are gathered for a single invalidate.
     */
    public void setMediaItemInfo(MediaItem5 mediaItemInfo, boolean setICItemInfo) {
        // This reset alone does not trigger a redraw.
        viewState.drawableRes = 0;
        if (setICItemInfo) {
            setICItemInfo(mediaItemInfo != null ? mediaItemInfo.getImageSource() : null);
        }
        boolean invalidate = false;
        // The checkbox shows only for a pending-upload item while selection is multi-select and
        // not read-only.
        invalidate |= viewState.updateFlag(FLAG_SHOW_CHECKBOX, mediaItemInfo != null && mediaItemInfo.isPendingUpload() && sharedState.selection.isMultiSelect() && !sharedState.selection.isReadOnly());
        invalidate |= viewState.updateFlag(FLAG_SHOW_CLOUD_ICON, mediaItemInfo != null && mediaItemInfo.isFavorite());
        invalidate |= viewState.updateFlag(FLAG_SHOW_LOCAL_ICON, mediaItemInfo != null && mediaItemInfo.isLocal());
        int mediaType = mediaItemInfo != null ? mediaItemInfo.getMediaType() : 0;
        int driveState = mediaItemInfo != null ? mediaItemInfo.getStatus() : 0;
        ActionEvent state = viewState;
        if (!(state.mediaType == mediaType && state.syncState == driveState)) {
            state.mediaType = mediaType;
            state.syncState = driveState;
            invalidate = true;
        }
        // The item is stored before the text card is resolved and before the decorators update, so
        // all of them see the new item.
        viewState.item = mediaItemInfo;
        viewState.cacheEntry = resolveTextCard(mediaItemInfo);

        // The |= operator does not short-circuit, so every decorator updates even after one has
        // reported a change.
        for (SharedState sharedState : sharedState.decorators) {
            invalidate |= sharedState.update(viewState);
        }
        if (invalidate) {
            invalidate();
        }

    }


}
