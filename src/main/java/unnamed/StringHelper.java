package unnamed;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Text helpers for reading stored lists and names.
 */
public final class StringHelper {

    public static final Pattern MARKS = Pattern.compile("\\p{Mn}+");

    public static String join(String separator, Iterable<?> items) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }

    /** The comma-separated entries of list, trimmed and without empty ones; none for null. */
    public static String[] splitList(String list) {
        if (list == null) {
            return new String[0];
        }
        ArrayList<String> entries = new ArrayList<>();
        for (String entry : list.split(",")) {
            String trimmed = entry.trim();
            if (!trimmed.isEmpty()) {
                entries.add(trimmed);
            }
        }
        return entries.toArray(new String[0]);
    }

    /** Drops the combining marks, so that decomposed "é" becomes "e". */
    public static String stripMarks(String text) {
        return MARKS.matcher(text).replaceAll("");
    }
}
