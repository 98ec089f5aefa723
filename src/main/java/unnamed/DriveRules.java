package unnamed;

import java.util.List;

/**
 * Rules of a family drive: the tags whose items are shared into it.
 */
public class DriveRules implements JsonConvertible {

    public List<String> tags;
}
