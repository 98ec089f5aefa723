/*
 * A TextureView that acts as its own SurfaceTexture listener, wraps each available texture in a
 * Surface, and gives that Surface to a player through b. The fields player, surface and listener
 * are shared by binding, measuring and the texture callbacks. Binding works only once a texture is
 * available; before that b stores the player and returns false. onMeasure reads the video size
 * from player.x() and fits the view to that aspect ratio within the measure specs. Each texture
 * event is passed on to the optional yu.a listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

public class AspectRatioTextureView extends TextureView implements yu, TextureView.SurfaceTextureListener {

    /**
     * Kept even when b returns false, so onMeasure can still read the video size before a surface
     * exists.
     */
    public iu player;
    public Surface surface;
    public yu.a listener;

    public AspectRatioTextureView(Context context) {
        super(context, null);
        setSurfaceTextureListener(this);
    }

    @Override
    public boolean b(iu player) {
        this.player = player;
        // Returns true only when a player is given and the current Surface is valid. A null player
        // just clears the field and returns false.
        if (player != null && hasValidSurface()) {
            // The Runnable is added to whatever G returns and runs on the executor from c6.i. It
            // reads listener when it runs, not when it is registered, so a listener set or cleared
            // in between is respected.
            player.G(surface).addListener(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.d(AspectRatioTextureView.this);
                    }
                }
            }, c6.i(getContext()));
            return true;
        }
        return false;
    }

    public boolean hasValidSurface() {
        // isValid also rules out a Surface that has already been released.
        return surface != null && surface.isValid();
    }

    @Override
    public int a() {
        return 1;
    }

    public void setListener(yu.a listener) {
        this.listener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no player both sizes are 0, which sends measuring to the default branch at the end.
        final int videoWidth = player != null ? player.x().e() : 0;
        final int videoHeight = player != null ? player.x().d() : 0;
        if (videoWidth != 0 && videoHeight != 0) {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Example with both specs EXACTLY, spec 1000x1000 and video 1920x1080: 1920*1000 >
            // 1000*1080, so the height becomes 1000*1080/1920 = 562 and the width stays 1000. One
            // side of the fixed size is shrunk to keep the ratio.
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                // the size is fixed
                if (videoWidth * heightSize < widthSize * videoHeight) {
                    widthSize = heightSize * videoWidth / videoHeight;
                } else if (videoWidth * heightSize > widthSize * videoHeight) {
                    heightSize = widthSize * videoHeight / videoWidth;
                }
            } else if (widthMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                final int height = widthSize * videoHeight / videoWidth;
                // Example with width EXACTLY 1000 and video 1920x1080: the wanted height is 562.
                // Under AT_MOST 400 it does not fit, so the measure is 400 with the too-small flag
                // set. Otherwise the height is 562.
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    // can't take the whole height, mark the measurement as too small
                    heightSize = heightSize | MEASURED_STATE_TOO_SMALL;
                } else {
                    heightSize = height;
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                final int width = heightSize * videoWidth / videoHeight;
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    // can't take the whole width, mark the measurement as too small
                    widthSize = widthSize | MEASURED_STATE_TOO_SMALL;
                } else {
                    widthSize = width;
                }
            } else {
                // neither the width nor height are fixed, try to use actual video size
                int width;
                // Example with both sides AT_MOST, a 1000x720 limit and a 1920x1080 video: the
                // height must be capped, so width = 720*1920/1080 = 1280. That still exceeds 1000,
                // so the height becomes 1000*1080/1920 = 562 and the width stays 1000. Integer
                // division truncates.
                if (heightMode == MeasureSpec.AT_MOST && videoHeight > heightSize) {
                    // too tall, fix height and adjust width
                    width = heightSize * videoWidth / videoHeight;
                } else {
                    width = videoWidth;
                    heightSize = videoHeight;
                }
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    // too wide, fix width and adjust height
                    heightSize = widthSize * videoHeight / videoWidth;
                } else {
                    widthSize = width;
                }
            }
            setMeasuredDimension(widthSize, heightSize);
        } else {
            // getDefaultSize with a size of 0 yields 0 for UNSPECIFIED and the spec's own size
            // otherwise.
            setMeasuredDimension(getDefaultSize(videoWidth, widthMeasureSpec), getDefaultSize(videoHeight, heightMeasureSpec));
        }
    }

    // ---- SurfaceTextureListener ---- //

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface is made for each texture and released again in onSurfaceTextureDestroyed.
        surface = new Surface(surfaceTexture);
        if (listener != null) {
            listener.a(this, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The listener is told while surface still refers to the Surface, before it is released.
        if (listener != null) {
            listener.b(this);
        }
        if (surface != null) {
            surface.release();
        }
        // Cleared so that hasValidSurface fails and b cannot hand a released Surface to a player.
        // Returning true lets the TextureView release the SurfaceTexture itself.
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (listener != null) {
            // Only forwards the new size; the Surface is kept.
            listener.c(this, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }


}
