package unnamed;

import android.net.Uri;

/**
 * Tells the observers of a content URI that its data has changed.
 */
public interface UriDispatcher {
    void notifyChanged(Uri uri);
}
