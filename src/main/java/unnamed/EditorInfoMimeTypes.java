/*
 * Reads and writes the content MIME types an input editor accepts. From API 25 it uses the
 * EditorInfo field. Below that it uses the extras bundle under an androidx key and an older
 * support-library key, and writes both so that a reader of either key finds the same array.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;

public final class EditorInfoMimeTypes {
    public static final String[] EMPTY_MIME_TYPES = new String[0];

    public static String[] getContentMimeTypes(EditorInfo editorInfo) {
        if (Build.VERSION.SDK_INT >= 25) {
            // A null field gives the shared empty array, so callers never receive null from this
            // method.
            return editorInfo.contentMimeTypes == null ? EMPTY_MIME_TYPES : editorInfo.contentMimeTypes;
        }
        // Without extras there is nothing to read, and the bundle is not created on a read.
        if (editorInfo.extras == null) {
            return EMPTY_MIME_TYPES;
        }
        String[] strArr = editorInfo.extras.getStringArray("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
        // Falls back to the support-library key only when the androidx key is absent; if both are
        // missing the empty array is returned.
        if (strArr == null) {
            strArr = editorInfo.extras.getStringArray("android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
        }
        return strArr == null ? EMPTY_MIME_TYPES : strArr;
    }

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] strArr) {
        if (Build.VERSION.SDK_INT >= 25) {
            editorInfo.contentMimeTypes = strArr;
            return;
        }
        // Creates the bundle on the first write so the two puts below have a target.
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        editorInfo.extras.putStringArray("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES", strArr);
        editorInfo.extras.putStringArray("android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES", strArr);
    }
}
