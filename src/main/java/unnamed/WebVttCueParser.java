package unnamed;

import java.util.regex.Pattern;

/**
 * Parses WebVTT cues; the header pattern matches a cue timing line such as
 * "00:01.000 --> 00:04.000 align:start".
 */
public final class WebVttCueParser {

    public static final Pattern CUE_HEADER_PATTERN = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+)(.*)?$");

    private WebVttCueParser() {
    }
}
