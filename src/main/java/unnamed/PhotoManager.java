package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the "this day" photos out in two staggered columns below the visible area, each photo as
 * wide as a column and as tall as its own shape, their speeds cycling through three steps, so they
 * drift past each other as they scroll up.
 */
public class PhotoManager {
    public static final float COLUMN_WIDTH = 0.45f;
    public static final float[] COLUMN_X = {0.03f, 0.52f};
    public static final float GAP = 0.03f;
    /**
     * The right column starts lower, so the photos don't line up in rows.
     */
    public static final float RIGHT_COLUMN_OFFSET = 0.15f;

    public final List<PhotoSlot> photoData = new ArrayList<>();
    public float contentHeight;

    public List<PhotoSlot> getPhotoData() {
        return photoData;
    }

    /**
     * The height of the laid-out photos as a fraction of the layout's height.
     */
    public float getContentHeight() {
        return contentHeight;
    }

    /**
     * Lays out at most maxCount items for a layout whose width divided by its height is
     * layoutAspect.
     */
    public void arrange(List<MediaItem5> items, int maxCount, float layoutAspect) {
        photoData.clear();
        float[] columnBottom = {0f, RIGHT_COLUMN_OFFSET};
        int count = items != null ? Math.min(items.size(), maxCount) : 0;
        for (int i = 0; i < count; i++) {
            MediaItem5 item = items.get(i);
            int column = columnBottom[0] <= columnBottom[1] ? 0 : 1;
            float photoAspect = item.getWidth() > 0 && item.getHeight() > 0
                    ? item.getWidth() / (float) item.getHeight() : 1f;
            float relativeHeight = COLUMN_WIDTH * layoutAspect / photoAspect;
            float speedFactor = 1f + (i % 3) * 0.25f;
            photoData.add(new PhotoSlot(item, COLUMN_X[column], columnBottom[column], COLUMN_WIDTH, relativeHeight,
                    speedFactor));
            columnBottom[column] += relativeHeight + GAP;
        }
        contentHeight = Math.max(columnBottom[0], columnBottom[1]);
    }
}
