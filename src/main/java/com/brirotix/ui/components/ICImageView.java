/*
 * Displays a thumbnail for an ImageOrigin by submitting an ImageSourceRequest to ActionQueue and
 * putting the returned bitmap in frontImage. Loading follows attachment: attaching sets loading
 * and starts a request when an item is set, and detaching clears loading and resets, which cancels
 * the request and releases the held BitmapHolder. Each request gets its target size from
 * frontImage's bounds in onLayout, and onSuccess drops results from superseded requests. backImage
 * is shown only while a frontImage animation runs.
 */
package com.brirotix.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ActionQueue;
import unnamed.BitmapHolder;
import unnamed.BitmapResult;
import unnamed.CanvasDrawer;
import unnamed.FailedRequestInfo;
import unnamed.ImageSourceRequest;
import unnamed.ImageOrigin;
import unnamed.NullSafe;
import unnamed.TargetSize;

/**
 * 显示缩略图
 */
public final class ICImageView extends ViewGroup implements ImageSourceRequest.Listener {
    public final SimpleImageView frontImage;
    public final SimpleImageView backImage;

    /**
     * Holder behind the shown bitmap; released when replaced or on reset.
     */
    public BitmapHolder currentBitmap;
    public ImageSourceRequest imageRequest;
    public ImageOrigin itemInfo;
    public int priority;
    /**
     * True from attach until detach; loads start only while it is set.
     */
    public boolean loading;
    public OnThumbnailLoadedListener thumbnailListener = null;

    public ICImageView(Context context) {
        this(context, null);
    }

    public ICImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ICImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        frontImage = new SimpleImageView(context, null);
        addView(frontImage);
        backImage = new SimpleImageView(context, null);
        addView(backImage);

        // Set once on frontImage's property animator: a hardware layer and a visible backImage
        // during the animation, then backImage is cleared and hidden.
        frontImage.animate().setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                frontImage.setLayerType(LAYER_TYPE_HARDWARE, null);
                backImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                frontImage.setLayerType(LAYER_TYPE_NONE, null);
                backImage.setImageBitmap(null);
                backImage.setVisibility(INVISIBLE);
            }
        });
    }

    public void startLoading() {
        loading = true;
        if (itemInfo != null) {
            loadThumbnail();
        }
    }

    public void stopLoading() {
        loading = false;
        reset();
    }

    public final void cancelRequest() {
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
    }

    public final void reset() {
        // Cancelling first nulls imageRequest, so any late onSuccess fails its request check and
        // is ignored.
        cancelRequest();
        if (currentBitmap != null) {
            currentBitmap.release();
            currentBitmap = null;
        }
        backImage.setImageBitmap(null);
        frontImage.setImageBitmap(null);
        frontImage.animate().cancel();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoading();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every visible child is forced to this view's full size at the origin, so both images
        // overlap exactly.
        int wSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(wSpec, hSpec);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }

        // Runs after the children are laid out, so the target size reflects frontImage's new
        // bounds.
        ImageSourceRequest req = imageRequest;
        if (req != null) {
            req.setTargetSize(createTargetSize());
        }
    }

    @Override
    public void onError(FailedRequestInfo info) {

    }

    @Override
    public void onSuccess(BitmapResult res) {
        // Results for an older request or without a holder are ignored.
        if (res.getRequest() == imageRequest && res.getHolder() != null) {
            showBitmap(res.getHolder());
            if (thumbnailListener != null) {
                thumbnailListener.onThumbnailLoaded(res.getBitmap());
            }
        }
    }

    public final void showBitmap(BitmapHolder res) {
        // The same holder delivered again is kept, not released.
        if (currentBitmap != null && currentBitmap != res) {
            currentBitmap.release();
        }
        currentBitmap = res;
        frontImage.setImageBitmap(res.getBitmap());
    }

    public final void loadThumbnail() {
        // buildRequest sets no target size; requestLayout leads to onLayout, which supplies it.
        submitRequest(imageRequest = buildRequest(itemInfo));
        requestLayout();
    }

    public final TargetSize createTargetSize() {
        // frontImage's laid-out size, 0x0 before its first layout.
        return new TargetSize(frontImage.getWidth(), frontImage.getHeight()).setExact(true);
    }

    public final ImageSourceRequest buildRequest(ImageOrigin itemInfo) {
        return new ImageSourceRequest.Builder(itemInfo, this)
            .setPriority(priority)
            .build();
    }

    public final void submitRequest(ImageSourceRequest req) {
        if (req == null) return;
        ActionQueue.getInstance().submit(req);
    }

    public void setICItemInfo(ImageOrigin itemInfo) {
        // Items compare by key, null-safely, so a new item with the same key keeps the current
        // image and request.
        boolean changed = !NullSafe.equalsSafe(this.itemInfo != null ? this.itemInfo.getKey() : null, itemInfo != null ? itemInfo.getKey() : null);
        if (changed) {
            reset();
        }
        this.itemInfo = itemInfo;
        // When detached, the item is only stored; startLoading loads it on attach.
        if (changed && itemInfo != null && loading) {
            loadThumbnail();
        }
    }

    public void setPriority(int p) {
        // Also reprioritizes a request already in flight.
        if (priority != p) {
            priority = p;
            ImageSourceRequest r = this.imageRequest;
            if (r != null) {
                r.setPriority(p);
            }
        }
    }

    public void setMaxSizeDp(int width, int height) {
        // Applies to frontImage only.
        frontImage.setMaxSizeDp(width, height);
    }

    public void setShapeProvider(CanvasDrawer.Factory p) {
        frontImage.setShapeProvider(p);
        backImage.setShapeProvider(p);
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(Bitmap bm);
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.thumbnailListener = listener;
    }
}
