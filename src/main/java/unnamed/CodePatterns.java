package unnamed;

import java.util.regex.Pattern;

/**
 * Patterns that entered security codes must match.
 */
public final class CodePatterns {
    /**
     * A complete two-factor challenge code: six digits, with no slot left as its "_" placeholder.
     */
    public static final Pattern CHALLENGE_CODE_PATTERN = Pattern.compile("^[0-9]{6}$");

    private CodePatterns() {
    }
}
