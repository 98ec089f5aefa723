package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The new version of each page of a MiDrive, by page cloud id, as the server returns it after a
 * page change. Iterating it walks its entries.
 */
public class PageVersions extends HashMap<String, Integer>
        implements JsonConvertible, Iterable<Map.Entry<String, Integer>> {

    @Override
    public Iterator<Map.Entry<String, Integer>> iterator() {
        return entrySet().iterator();
    }
}
