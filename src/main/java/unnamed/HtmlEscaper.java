package unnamed;

import android.text.TextUtils;

/**
 * Escapes text that is put into an HTML string, so that its characters show as they are.
 */
public final class HtmlEscaper {
    private HtmlEscaper() {
    }

    public static String escape(String text) {
        return TextUtils.htmlEncode(text);
    }
}
