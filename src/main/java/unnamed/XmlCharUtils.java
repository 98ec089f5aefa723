/*
 * Static helpers for XML name checks, plus a few string utilities. Codes 0 to 255 are classified
 * by two 256-entry tables that the static initializer fills once through initTables, while higher
 * codes are tested against explicit ranges. isXmlName and isNcName build on isNameStartChar and
 * isNameChar. The UUID layout check, language-tag normalization and parameter splitting stand
 * alone.
 */
package unnamed;

public class XmlCharUtils {
    public static boolean[] nameStartChars;
    public static boolean[] nameChars;

    static {
        initTables();
    }

    public static boolean isUuid(String str) {
        if (str == null) {
            return false;
        }

        boolean minusInPlaces = true;
        int minusCount = 0;
        int i = 0;

        // Dashes are only allowed at positions 8, 13, 18 and 23.
        for (; i < str.length(); i++) {
            if (str.charAt(i) == '-') {
                minusCount++;
                minusInPlaces = minusInPlaces && (i == 8 ||
                        i == 13 ||
                        i == 18 ||
                        i == 23);
            }
        }

        // Example: a 36-character string with dashes only at indexes 8, 13, 18 and 23 returns
        // true; a dash at index 9, a fifth dash or a length of 35 returns false.
        return minusInPlaces && 4 == minusCount && 36 == i;
    }

    public static void initTables() {
        boolean isStart;

        nameChars = new boolean[256];
        nameStartChars = new boolean[256];

        for (char ch = 0; ch < nameChars.length; ++ch) {
            nameStartChars[ch] = ch == 58 || 65 <= ch && ch <= 90 || ch == 95 || 97 <= ch && ch <= 122 || 192 <= ch && ch <= 214 || 216 <= ch && ch <= 246 || 248 <= ch && ch <= 255;
            isStart = nameStartChars[ch];
            boolean isName = false;
            // Every start code is also a name code, along with 45, 46, 48 to 57 and 183.
            if (isStart || ch == 45 || ch == 46 || 48 <= ch && ch <= 57 || ch == 183) {
                isName = true;
            }

            nameChars[ch] = isName;
        }

    }

    public static boolean isNameChar(char ch) {
        boolean result;
        // The ch > 255 test comes first, so the table is indexed only for codes it holds; codes
        // 768 to 879 and 8255 to 8256 also count as name characters.
        if ((ch > 255 || !nameChars[ch]) && !isNameStartChar(ch) && (ch < 768 || ch > 879) && (ch < 8255 || ch > 8256)) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    public static boolean isNameStartChar(char ch) {
        boolean result;
        if ((ch > 255 || !nameStartChars[ch]) && (ch < 256 || ch > 767) && (ch < 880 || ch > 893) && (ch < 895 || ch > 8191) && (ch < 8204 || ch > 8205) && (ch < 8304 || ch > 8591) && (ch < 11264 || ch > 12271) && (ch < 12289 || ch > '\ud7ff') && (ch < 63744 || ch > '\ufdcf') && (ch < 65008 || ch > '\ufffd') && (ch < 65536 || ch > 983039)) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    public static boolean isXmlName(String name) {
        boolean valid = name.length() > 0 && !isNameStartChar(name.charAt(0)) ? false : true;

        for (int i = 1; valid && i < name.length(); ++i) {
            if (!isNameChar(name.charAt(i))) {
                valid = false;
            }
        }

        return valid;
    }

    public static boolean isNcName(String name) {
        // Same as isXmlName, except that code 58 is rejected at every position.
        boolean valid = name.length() > 0 && (!isNameStartChar(name.charAt(0)) || name.charAt(0) == 58) ? false : true;

        for (int i = 1; valid && i < name.length(); ++i) {
            if (!isNameChar(name.charAt(i)) || name.charAt(i) == 58) {
                valid = false;
            }
        }

        return valid;
    }

    public static boolean isInvalidXmlChar(char ch) {
        boolean result;
        // True for control codes 0 to 31 and for 127, except 9, 10 and 13.
        if ((ch <= 31 || ch == 127) && ch != 9 && ch != 10 && ch != 13) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public static String normalizeLanguageTag(String value) {
        if ("x-default".equals(value)) {
            return value;
        }

        StringBuffer buffer = new StringBuffer();
        // subTag is one more than the number of separators seen, and only the second subtag is
        // upper-cased, so "EN_us-Gb" becomes "en-US-gb"; spaces are dropped.
        int subTag = 1;

        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == ' ') {
                continue;
            }
            if (ch == '-' || ch == '_') {
                buffer.append('-');
                ++subTag;
            } else if (subTag != 2) {
                buffer.append(Character.toLowerCase(value.charAt(i)));
            } else {
                buffer.append(Character.toUpperCase(value.charAt(i)));
            }
        }

        return buffer.toString();
    }

    // Splits a bracketed name=quoted-value pair; doubled quote characters collapse to one.
    public static String[] splitParameter(String selector) {
        int equalsIndex = selector.indexOf(61);
        // The name starts at index 2 instead of 1 when index 1 holds code 63, and it ends just
        // before the first code 61.
        String name = selector.substring(selector.charAt(1) == 63 ? 2 : 1, equalsIndex);
        char quote = selector.charAt(equalsIndex + 1);
        int pos = equalsIndex + 2;
        int end = selector.length() - 2;
        StringBuffer value = new StringBuffer(end - equalsIndex);

        while (pos < end) {
            value.append(selector.charAt(pos));
            ++pos;
            // The value runs from two past the separator up to length minus 2, and a quote right
            // after an appended character is skipped, so a doubled quote adds only one. With the
            // separator at index 2 and a length of 10, indexes 4 to 7 are read.
            if (selector.charAt(pos) == quote) {
                ++pos;
            }
        }

        return new String[]{name, value.toString()};
    }
}
