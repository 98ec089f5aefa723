/*
 * Holds an item's album-art background in two stacked ImageViews and swaps images with a
 * cross-fade. setItem records the item and, when its id changes, cancels pending work and requests
 * layout; onLayout then asks the ViewController to load, and onBitmapLoaded hands a usable bitmap
 * to a BitmapLoadTask on the thread pool. setBackgroundBitmap stores a drawable and posts a
 * BackgroundChangedEvent on the default EventBus, and a failed load posts the same event with the
 * drawable cleared. crossFadeBackground puts the stored drawable on screen.
 */
package com.brirotix.thisday.music.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirotix.R;

import unnamed.BackgroundChangedEvent;
import unnamed.BitmapLoadTask;
import unnamed.BitmapResult;
import unnamed.FailedRequestInfo;
import unnamed.ImageOrigin;
import unnamed.ItemView;
import unnamed.TargetSize;
import unnamed.ViewController;
import org.greenrobot.eventbus.EventBus;

public class ThisDayAlbumBackgroundView extends FrameLayout implements ItemView {

    public ViewController controller;
    public ImageView currentBgView;
    public ImageView previousBgView;
    public BitmapLoadTask bitmapTask;
    public ImageOrigin itemInfo;
    public Drawable backgroundDrawable;
    /**
     * Tags each BackgroundChangedEvent and decides in setItem whether a reload is needed; it
     * starts at 0, so setItem with id 0 on a fresh view cancels nothing and requests no layout.
     */
    public long itemId;

    public ThisDayAlbumBackgroundView(Context context) {
        super(context);
        init(null);
    }

    public ThisDayAlbumBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ThisDayAlbumBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void onBitmapLoaded(BitmapResult result) {
        Bitmap bitmap = result.getBitmap();
        // Recycled or null bitmaps are ignored, as are results arriving while itemInfo is null.
        if ((bitmap != null) && !bitmap.isRecycled() && (itemInfo != null)) {
            startBitmapTask(bitmap);
        }
    }

    public final void cancelBitmapTask() {
        if (bitmapTask != null) {
            bitmapTask.cancel(true);
        }
        // Cleared even when no task existed, so startBitmapTask treats the next bitmap as a fresh
        // start.
        bitmapTask = null;
    }

    @Override
    public void onBitmapFailed(FailedRequestInfo requestInfo) {
        // Listeners get the same event type as on success; hasBackground then returns false.
        backgroundDrawable = null;
        BackgroundChangedEvent changedEvent = new BackgroundChangedEvent(itemId, true);
        EventBus.getDefault().post(changedEvent);
    }

    public final void findViews() {
        currentBgView = findViewById(R.id.this_day_music_album_cover_current_bg);
        previousBgView = findViewById(R.id.this_day_music_album_cover_previous_bg);
    }

    public boolean hasBackground() {
        return backgroundDrawable != null;
    }

    public final void init(AttributeSet attrs) {
        controller = new ViewController(this);
        // Inflation must come before findViews, or both lookups return null and hideImageViews
        // throws.
        inflate(getContext(), R.layout.this_day_music_album_background_view, this);
        findViews();
        hideImageViews();
    }

    public final void hideImageViews() {
        currentBgView.setVisibility(GONE);
        previousBgView.setVisibility(GONE);
    }

    public ViewController getICController() {
        return controller;
    }

    @Override
    public ImageOrigin getItemInfo() {
        return itemInfo;
    }

    @Override
    public TargetSize getViewInfo() {
        // Reports the laid-out size as a non-exact target; before the first layout both dimensions
        // are 0.
        TargetSize targetSize = new TargetSize(getWidth(), getHeight());
        targetSize.setExact(false);
        return targetSize;
    }

    public void crossFadeBackground() {
        final ImageView currentBg = currentBgView;
        final ImageView previousBg = previousBgView;

        // The old image moves to the previous view at full alpha, fades to 0 over 300 ms and is
        // set GONE when the fade ends, while the current view already shows the new drawable.
        previousBg.setImageDrawable(currentBg.getDrawable());
        currentBg.setImageDrawable(backgroundDrawable);

        previousBg.setVisibility(VISIBLE);
        currentBg.setVisibility(VISIBLE);
        previousBg.setAlpha(1f);
        previousBg.animate()
                .alpha(0f)
                .setDuration(300L)
                .withEndAction(() -> previousBg.setVisibility(GONE));
    }

    public final void startBitmapTask(Bitmap bitmap) {
        // A task starts only when none is pending; later bitmaps are dropped until
        // cancelBitmapTask clears the field, which setItem does on an id change.
        boolean restart = (bitmapTask == null) && (bitmap != null);
        if (!restart) {
            return;
        }
        bitmapTask = new BitmapLoadTask(this, bitmap);
        bitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Every layout pass asks the controller to load, which is how the requestLayout in setItem
        // leads to a load at the current size.
        controller.requestLoad(false);
    }

    public void setBackgroundBitmap(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
        final BackgroundChangedEvent changedEvent = new BackgroundChangedEvent(itemId, true);
        EventBus.getDefault().post(changedEvent);
    }

    public void setItem(ImageOrigin itemInfo, long itemId) {
        // Item info is stored even when the id is unchanged, but only a changed id cancels the
        // task and the controller's request and forces a relayout; setItem(a, 5) then setItem(b,
        // 5) just swaps in b.
        boolean acceptsArt = (itemId != this.itemId);
        this.itemInfo = itemInfo;
        this.itemId = itemId;

        if (!acceptsArt) {
            return;
        }

        cancelBitmapTask();
        controller.cancel();
        requestLayout();
    }
}
