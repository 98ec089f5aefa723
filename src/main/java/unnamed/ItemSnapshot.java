/*
 * Plain holder for string headers, a Tag list and Tags keyed by id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemSnapshot {
    public HashMap<String, String> headers;
    public ArrayList<Tag> items;
    public HashMap<Long, Tag> itemsById;
}
