package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A background that shows the current artwork and can be handed a new one, such as a loaded
 * cover in place of the placeholder, without being set on the view again.
 */
public class ArtworkDrawable extends Drawable {
    public ScaledBitmapDrawable artwork;
    public int alpha = 255;

    public ArtworkDrawable(ScaledBitmapDrawable artwork) {
        this.artwork = artwork;
    }

    public void setArtwork(ScaledBitmapDrawable artwork) {
        this.artwork = artwork;
        if (artwork != null) {
            artwork.setBounds(getBounds());
            artwork.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (artwork != null) {
            artwork.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (artwork != null) {
            artwork.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (artwork != null) {
            artwork.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (artwork != null) {
            artwork.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
