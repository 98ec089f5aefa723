package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * A request to ImageLoader for the image at a URI: the caller's tag tells requests for the same
 * URI apart, and the callback gets the result on the main thread.
 */
public class ImageRequest {

    public interface ImageRequestCallback {
        void onCompleted(ImageResult result);
    }

    public final Context context;
    public final Uri imageUri;
    public final Object callerTag;
    /**
     * Whether a redirect target saved by an earlier download may be read instead of the URI.
     */
    public final boolean alternateUriAllowed;
    public final ImageRequestCallback callback;

    public ImageRequest(Context context, Uri imageUri, Object callerTag, boolean alternateUriAllowed,
            ImageRequestCallback callback) {
        this.context = context;
        this.imageUri = imageUri;
        this.callerTag = callerTag;
        this.alternateUriAllowed = alternateUriAllowed;
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Object getCallerTag() {
        return callerTag;
    }

    public boolean isAlternateUriAllowed() {
        return alternateUriAllowed;
    }

    public ImageRequestCallback getCallback() {
        return callback;
    }
}
