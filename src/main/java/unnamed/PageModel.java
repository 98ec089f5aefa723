/*
 * Describes one page: its position, header text, style, version, an optional image crop and a list
 * of placed items, each with its own column, width, text and optional media.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.util.List;

public class PageModel implements KeepFields, JsonConvertible {

    public String pageId;
    public int position;
    public Long imgItemId;
    private int[] imgUpperLeft;
    private int[] imgLowerRight;
    public Long styleId;
    public String headerText;
    public int version;
    public List<PageItem> items;

    public static class PageItem implements KeepFields, JsonConvertible {
        public String itemId;
        public int position;
        public Long collectionItemId;
        public Long styleId;
        public String itemType;
        public int column;
        public int width;
        public String title;
        public String text;
        public RemoteMediaItem mediaItem;
    }

    /**
     * The first two values of each corner array are used, in the order upper-left x and y, then
     * lower-right x and y. For example, [10,20] and [110,220] give (10,20,110,220). A missing
     * array or one shorter than two gives null.
     */
    public IntQuad getImageBounds() {
        if (imgUpperLeft != null && imgLowerRight != null
                && imgUpperLeft.length >= 2 && imgLowerRight.length >= 2) {
            return new IntQuad(imgUpperLeft[0], imgUpperLeft[1], imgLowerRight[0], imgLowerRight[1]);
        } else {
            return null;
        }
    }

}
