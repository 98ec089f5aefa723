package unnamed;

import java.util.Map;

/**
 * The version of each drive page after its layout was pushed, by page id.
 */
public class PageVersionsResponse implements JsonConvertible {

    public Map<String, Integer> pageVersions;
}
