/*
 * ArrayList that writes itself as JSON array text. toString returns the same JSON, so logging the
 * list or joining it into a string yields JSON.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JsonArray2 extends ArrayList implements List, JsonWritable {
    private static final long serialVersionUID = 3957988303675231981L;

    /**
     * A null list gives the literal null. Each element is turned into JSON and joined with commas
     * and no spaces. For example, an empty list gives [] and a list of two nulls gives
     * [null,null].
     */
    public static String serializeList(List list) {
        if (list == null) {
            return "null";
        }
        boolean firstEntry = true;
        StringBuffer sb = new StringBuffer();
        Iterator iter = list.iterator();
        sb.append('[');
        while (iter.hasNext()) {
            if (firstEntry) {
                firstEntry = false;
            } else {
                sb.append(',');
            }
            Object val = iter.next();
            // Nulls are written directly instead of being passed to JsonUtils.toJson.
            if (val == null) {
                sb.append("null");
            } else {
                sb.append(JsonUtils.toJson(val));
            }
        }
        sb.append(']');
        return sb.toString();
    }

    @Override
    public String toJson() {
        return serializeList(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
