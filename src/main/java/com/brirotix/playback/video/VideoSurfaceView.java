package com.brirotix.playback.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface a video is drawn on. Once the video's aspect ratio is known, the view takes the
 * largest size of that ratio that fits the space it is given.
 */
public class VideoSurfaceView extends SurfaceView {
    /**
     * Width divided by height; 0 while unknown, when the view fills its space.
     */
    public float aspectRatio;

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A 1920x1080 video (ratio 1.78) in a 1000x1000 space becomes 1000x562.
        if (width / aspectRatio <= height) {
            height = Math.round(width / aspectRatio);
        } else {
            width = Math.round(height * aspectRatio);
        }
        setMeasuredDimension(width, height);
    }
}
