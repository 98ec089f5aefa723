/*
 * Wraps a string so its value is never null, because null becomes the empty string; EMPTY is one
 * shared empty instance.
 */
package unnamed;

import android.text.TextUtils;

public class SafeString {
    public static final SafeString EMPTY = new SafeString(null);

    public final String value;

    public SafeString(final String value) {
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(getValue());
    }
}
