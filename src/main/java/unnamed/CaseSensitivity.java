package unnamed;

/**
 * Whether file names match with or without regard to case.
 */
public enum CaseSensitivity {
    SENSITIVE,
    INSENSITIVE;

    /**
     * Matches the whole name against a wildcard where '?' stands for one character and '*' for
     * any run of characters, none included.
     */
    public boolean matches(String name, String wildcard) {
        if (name == null || wildcard == null) {
            return name == null && wildcard == null;
        }
        int n = 0;
        int w = 0;
        int starAt = -1;
        int starName = 0;
        while (n < name.length()) {
            if (w < wildcard.length() && wildcard.charAt(w) == '*') {
                starAt = w++;
                starName = n;
            } else if (w < wildcard.length() && (wildcard.charAt(w) == '?' || same(name.charAt(n), wildcard.charAt(w)))) {
                n++;
                w++;
            } else if (starAt >= 0) {
                // Let the last star take one more character and try again after it.
                w = starAt + 1;
                n = ++starName;
            } else {
                return false;
            }
        }
        while (w < wildcard.length() && wildcard.charAt(w) == '*') {
            w++;
        }
        return w == wildcard.length();
    }

    /**
     * Whether the name ends with the suffix, compared with or without regard to case.
     */
    public boolean endsWith(String name, String suffix) {
        int start = name.length() - suffix.length();
        return start >= 0 && name.regionMatches(this == INSENSITIVE, start, suffix, 0, suffix.length());
    }

    public final boolean same(char a, char b) {
        return this == SENSITIVE
                ? a == b
                : Character.toLowerCase(a) == Character.toLowerCase(b) || Character.toUpperCase(a) == Character.toUpperCase(b);
    }
}
