/*
 * Static string helpers, most of which accept null: they treat it as empty text, as equal only to
 * another null, or as smaller than any string. Each method stands alone and keeps no state apart
 * from the shared empty array. The two join overloads and regionMatches hand their arguments to
 * the JDK without any null handling of their own.
 */
package unnamed;

import java.util.Arrays;

/**
 * Null-safe string helpers: a null string counts as empty, and two nulls are equal.
 */
public final class NullSafeStrings {
    /**
     * A shared zero-length array; with no elements to change, one instance can be handed out
     * wherever an empty String array is needed.
     */
    public static final String[] EMPTY_STRINGS = new String[0];

    private NullSafeStrings() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, empty, or only whitespace.
     */
    public static boolean isBlank(CharSequence s) {
        // A null sequence skips the loop and falls through to true. For example, "  a" returns
        // false at index 2, while "\t\n" reaches the end and returns true.
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Two char sequences are equal when their characters are, whatever their classes; any other
     * values by equals.
     */
    public static boolean areEqual(Object a, Object b) {
        // Same reference, including two nulls, is equal at once; after this, a single null can
        // only mean the values differ.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // Comparing chars one by one lets a String equal a StringBuilder with the same content.
        // For example, "ab" and new StringBuilder("ab") give true here, where String.equals would
        // give false.
        if (a instanceof CharSequence && b instanceof CharSequence) {
            CharSequence x = (CharSequence) a;
            CharSequence y = (CharSequence) b;
            if (x.length() != y.length()) {
                return false;
            }
            for (int i = 0; i < x.length(); i++) {
                if (x.charAt(i) != y.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return a.equals(b);
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    /**
     * Compares ignoring case; null sorts before any string.
     */
    public static int compare(String a, String b) {
        // Nulls sort first: compare(null, "a") is -1 and compare(null, null) is 0. Two non-null
        // strings such as "Apple" and "apple" compare as 0.
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return String.CASE_INSENSITIVE_ORDER.compare(a, b);
    }

    /**
     * Trimmed text, with null as "".
     */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    public static String join(CharSequence separator, Iterable<?> items) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            // The separator goes before every item but the first, so [a, b, c] joined with ", "
            // gives "a, b, c". An empty iterable gives "", and StringBuilder.append writes a null
            // item as "null".
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }

    public static String join(CharSequence separator, Object[] items) {
        return join(separator, Arrays.asList(items));
    }

    public static boolean regionMatches(CharSequence s, boolean ignoreCase, int offset,
                                        CharSequence other, int otherOffset, int length) {
        // Delegates to String.regionMatches on both toString results, which returns false, rather
        // than throwing, when an offset is negative or a region runs past the end.
        return s.toString().regionMatches(ignoreCase, offset, other.toString(), otherOffset, length);
    }
}
