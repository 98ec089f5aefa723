package unnamed;

import android.graphics.Bitmap;

/**
 * What a finished image request hands to its listener: the request and the decoded bitmap.
 */
public class BitmapResult {
    public final ImageSourceRequest request;
    public final BitmapHolder holder;

    public BitmapResult(Builder builder) {
        this.request = builder.request;
        this.holder = builder.holder;
    }

    public ImageSourceRequest getRequest() {
        return request;
    }

    public BitmapHolder getHolder() {
        return holder;
    }

    /**
     * Null when there is no holder.
     */
    public Bitmap getBitmap() {
        return holder != null ? holder.getBitmap() : null;
    }

    public static class Builder {
        public final ImageSourceRequest request;
        public BitmapHolder holder;

        public Builder(ImageSourceRequest request) {
            this.request = request;
        }

        public Builder setHolder(BitmapHolder holder) {
            this.holder = holder;
            return this;
        }

        public BitmapResult build() {
            return new BitmapResult(this);
        }
    }
}
