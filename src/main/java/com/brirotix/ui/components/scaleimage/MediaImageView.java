package com.brirotix.ui.components.scaleimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * The image of one media viewer page: a TileImageView that can be dragged out as a whole, shows a
 * placeholder behind the image while it loads, and gives its memory back when the page goes.
 */
public class MediaImageView extends TileImageView {

    /**
     * Set when the image could not be decoded, until the view takes a new image.
     */
    public boolean loadFailed;

    public MediaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No image yet (NaN rects): the first layout that knows its size fits it to the page.
        reset(true);
    }

    /**
     * Laid out for the first time since it was attached: an image it took before it had a size
     * (one the memory cache already held) is fitted to the page now.
     */
    @Override
    public void onReady() {
        refresh();
    }

    /**
     * True once the image is scaled or moved away from where it was first fitted.
     */
    public boolean isZoomed() {
        return !isAtInitialPosition();
    }

    /**
     * While the view itself is being dragged, its own pinch and pan gestures are off.
     */
    public void setDragMode(boolean dragMode) {
        setTouchEnabled(!dragMode);
    }

    /**
     * Shown behind the image; null clears it.
     */
    public void setBackgroundBitmap(Drawable drawable) {
        setBackground(drawable);
    }

    /**
     * Drops the decoded tiles, and with newImage also the decoder and the image itself, along
     * with the placeholder.
     */
    public void recycle(boolean newImage) {
        reset(newImage);
        setBackground(null);
        if (newImage) {
            loadFailed = false;
        }
    }

    @Override
    public synchronized void onDecodeFailed(Exception e, Uri uri) {
        loadFailed = true;
        super.onDecodeFailed(e, uri);
    }

    /**
     * True when the image failed to decode; the viewer then shows its not-found background.
     */
    public boolean isLoadFailed() {
        return loadFailed;
    }
}
