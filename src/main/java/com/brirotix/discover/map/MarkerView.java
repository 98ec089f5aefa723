/*
 * A map marker view that shows an item's count and thumbnail, built from an inflated layout inside
 * this frame. setTagInfo binds a LevelItem, startThumbnail and stopThumbnail drive the image load,
 * and a finished load is reported to the listener with the marker itself.
 */
package com.brirotix.discover.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.brirotix.R;
import com.brirotix.ui.components.FrameLayout;
import com.brirotix.ui.components.ICImageView;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

import unnamed.LevelItem;
import unnamed.ResultCallback;
import unnamed.AppViewUtils;

public class MarkerView extends FrameLayout {
    public TextView counter;
    public ICImageView thumbnail;

    public LevelItem placeInfo;
    public ResultCallback<MarkerView> thumbnailLoadedListener;
    /**
     * All constructors chain to the three-argument one, so initView runs exactly once whichever is
     * used.
     */
    public MarkerView(Context context) {
        this(context, null);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }
    /**
     * The bitmap is dropped; the listener gets this view so it can redraw the marker.
     */
    private void onThumbnailLoaded(Bitmap bitmap) {
        if (thumbnailLoadedListener != null) {
            thumbnailLoadedListener.onResult(this);
        }
    }
    /**
     * The child lookups must follow the inflate, because the inflate adds the children to this
     * frame.
     */
    public final void initView() {
        android.widget.FrameLayout.inflate(getContext(), R.layout.discover_map_marker, this);

        thumbnail = (ICImageView) AppViewUtils.findChildView(this, R.id.discover_map_marker_thumbnail);
        counter = (TextView) AppViewUtils.findChildView(this, R.id.discover_map_marker_counter);

        thumbnail.setOnThumbnailLoadedListener(this::onThumbnailLoaded);
    }

    public void startThumbnail() {
        thumbnail.startLoading();
    }

    public void stopThumbnail() {
        thumbnail.stopLoading();
    }

    public LevelItem getPlaceInfo() {
        return placeInfo;
    }

    /**
     * Gives the view the bounds of its measured size at the origin, for a view that no parent
     * lays out.
     */
    public void prepareLayout() {
        setLeft(0);
        setTop(0);
        setRight(getMeasuredWidth());
        setBottom(getMeasuredHeight());
    }

    public void setOnThumbnailLoadedListener(ResultCallback<MarkerView> p) {
        this.thumbnailLoadedListener = p;
    }

    public void setTagInfo(LevelItem info) {
        this.placeInfo = info;

        // The count is shown in decimal; for example, 12 becomes "12".
        counter.setText(Text.ofString(String.valueOf(info.getCount())));
        // Gives the thumbnail the item to load; loading starts only with startThumbnail.
        thumbnail.setICItemInfo(info.getItemInfo());
    }
}
