/*
 * String helpers; split cuts on a whole separator string, not on single characters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Matches a leading is or get.
     */
    public static final Pattern ACCESSOR_PREFIX_PATTERN = Pattern.compile("^is|^get");

    /**
     * split string by specified delimeters via String.indexOf.
     */
    public static String[] split(String input, String separatorChars) {
        // With separator ",": "a,,b" gives a, an empty part and b; ",a" keeps a leading empty
        // part; input without the separator comes back as a one-element array.
        int lastIndex = 0;
        int nextIndex = input.indexOf(separatorChars);
        String[] result;
        if (nextIndex == -1) {
            result = new String[] { input };
        } else {
            List<String> parts = new ArrayList<>();
            while (nextIndex != -1) {
                parts.add(input.substring(lastIndex, nextIndex));
                lastIndex = nextIndex + separatorChars.length();
                nextIndex = input.indexOf(separatorChars, lastIndex);
            }
            // A trailing empty part is not added, so "a,b," gives just a and b.
            if (lastIndex != input.length()) {
                parts.add(input.substring(lastIndex));
            }
            result = parts.toArray(new String[parts.size()]);
        }
        return result;
    }

}
