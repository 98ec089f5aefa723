package unnamed;

import android.text.SpannableString;
import android.text.Spanned;

/**
 * Styles a tag name for a list that can be searched. Without a query the whole name gets the
 * default style; with one, the name gets the base style and every place where the query occurs,
 * ignoring case, also gets the highlight style.
 */
public final class TagTextFormatter {
    private TagTextFormatter() {
    }

    public static SpannableString format(String name, SafeString query, TextSpanStyle defaultStyle,
                                         TextSpanStyle baseStyle, TextSpanStyle highlightStyle) {
        String text = name == null ? "" : name;
        SpannableString result = new SpannableString(text);
        if (query == null || query.isEmpty()) {
            result.setSpan(defaultStyle.createSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return result;
        }
        result.setSpan(baseStyle.createSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String needle = query.getValue();
        int start = 0;
        while (start + needle.length() <= text.length()) {
            if (text.regionMatches(true, start, needle, 0, needle.length())) {
                result.setSpan(highlightStyle.createSpan(), start, start + needle.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += needle.length();
            } else {
                start++;
            }
        }
        return result;
    }
}
