/*
 * Lays out a DateSelection as a run of month sections, each with up to six scattered item cells
 * above a strip itemHeight tall. onBind walks the loaded items in order, opens a new DayGroup
 * whenever month or year changes, and lays out each finished group at a running offset that grows
 * by headerHeight plus sectionGap. layoutCell sizes each cell from the item's aspect ratio and
 * per-count caps, centring a lone item and otherwise calling searchBestOffset, which writes the
 * offsetX and offsetY fields that layoutCell then reads. Reseeding layoutRandom in every onBind
 * keeps the scatter the same for the same data.
 */
package unnamed;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class TimelineLayout extends ScrollPositionHelper<DateSelection> {

    /**
     * Parallel lists: index i holds the i-th year that starts a header and that header's offset.
     */
    public final ArrayList<Integer> headerOffsets = new ArrayList<>();
    public final ArrayList<Integer> headerYears = new ArrayList<>();
    /**
     * Maps each year to the first section opened for it.
     */
    public final HashMap<Integer, DayGroup> sectionsByYear = new HashMap<>();

    /**
     * Fixed seed, reset at the start of every onBind pass, so the same data always gets
     * the same scattered positions.
     */
    public final Random layoutRandom = new Random(201527);
    /**
     * Spacing in dp for the i-th cell of a section; its length, six, caps how many items one
     * section shows.
     */
    public int[] cellSizes = new int[]{50, 80, 110, 140, 170, 200};
    /**
     * Indexed by a section's item count, 1 to 6, in dp; index 0 is never read because a laid-out
     * section holds at least one item.
     */
    public int[] maxCellWidths = new int[]{0, 300, 250, 220, 220, 200, 180};
    public int[] maxCellHeights = new int[]{0, 600, 500, 400, 400, 300, 300};
    /**
     * Centre of each scattered cell by cell index, reused from section to section; only indices
     * below the current cell are read, and those were written in the same section.
     */
    public int[][] cellCenters = new int[cellSizes.length][2];

    public int headerHeight;
    public int maxHeaderHeight;
    public int itemHeight;
    public int paddingTop;
    public int horizontalMargin;
    public int sectionGap;

    public float density;

    public final SectionDecorator decorator;

    public TimelineLayout(Resources res, SectionDecorator decorator) {
        this.decorator = decorator;
        density = res.getDisplayMetrics().density;
        headerHeight = Utilities.dpToPx(res, 400);
        maxHeaderHeight = Utilities.dpToPx(res, 400);
        paddingTop = Utilities.dpToPx(res, 125);
        itemHeight = Utilities.dpToPx(res, 95);
        sectionGap = Utilities.dpToPx(res, 80);
        // The largest cell spacing, 200dp, also serves as the margin on each side of a section.
        horizontalMargin = Utilities.dpToPx(res, cellSizes[cellSizes.length - 1]);
    }

    public final float minDistanceToCenter(int centerX, int centerY, int maxLen) {
        // Starts at Float.MAX_VALUE, so with maxLen 0 (the first cell) every try ties and
        // searchBestOffset keeps its first one.
        float minDistance = Float.MAX_VALUE;
        for (int i = 0; i < maxLen; i++) {
            int dx = cellCenters[i][0] - centerX;
            int dy = cellCenters[i][1] - centerY;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            if (distance < minDistance)
                minDistance = distance;
        }
        return minDistance;
    }

    // Tries 20 random positions and keeps the one farthest from the cells already placed.
    public final void searchBestOffset(int width, int height, int cellWidth, int cellHeight, int maxLen) {
        // Only a strictly larger distance replaces the kept offset; if every try scores 0, offsetX
        // and offsetY keep the values left by the previous cell.
        float maxDistance = 0;
        for (int i = 0; i < 20; i++) {
            int offsetX = (int) (layoutRandom.nextFloat() * (width - cellWidth));
            int offsetY = (int) (layoutRandom.nextFloat() * (height - cellHeight));

            int centerX = offsetX + cellWidth / 2;
            int centerY = offsetY + cellHeight / 2;

            float distance = minDistanceToCenter(centerX, centerY, maxLen);
            if (distance > maxDistance) {
                maxDistance = distance;
                this.offsetX = offsetX;
                this.offsetY = offsetY;
            }
        }
    }

    /**
     * Scratch output of searchBestOffset, read and adjusted by layoutCell and overwritten for each
     * cell.
     */
    public int offsetX, offsetY;

    public final void layoutCell(SectionRow row, MediaItem5 item, int left, int top, int right, int bottom, int rowIndex, int span) {
        // A height of 0 or less falls back to a square aspect ratio.
        float aspectRatio = (item.getHeight() > 0)
                ? (float) item.getWidth() / item.getHeight()
                : 1;

        int width = right - left;
        int height = bottom - top;

        // An item with zero width and height gets the span caps directly; other items are also
        // capped at their own pixel size, scaled by density.
        boolean isTextCard = item.getWidth() == 0 && item.getHeight() == 0;

        int maxWidth = (int) (density * (isTextCard ? maxCellWidths[span] : Math.min(item.getWidth(), maxCellWidths[span])));
        int contentWidth = Math.min(width, maxWidth);

        int maxHeight = (int) (density * (isTextCard ? maxCellHeights[span] : Math.min(item.getHeight(), maxCellHeights[span])));
        int contentHeight = Math.min(height, maxHeight);

        int spacing = (int) (density * cellSizes[rowIndex]);

        int desiredWidth = contentWidth;
        // Fits width first, then shrinks to the height limit keeping the ratio. Example at density
        // 2 with 800 px of width: a 1000x500 item in a two-item section is capped at 500 px wide
        // and gets 250 px high.
        int desiredHeight = (int) (desiredWidth / aspectRatio);
        if (desiredHeight > contentHeight) {
            desiredHeight = contentHeight;
            desiredWidth = (int) (desiredHeight * aspectRatio);
        }

        // A lone item is centred; otherwise the cell is scattered and its centre recorded so later
        // cells in the same section stay away from it.
        if (span == 1) {
            offsetX = (width - desiredWidth) / 2;
            offsetY = (height - desiredHeight) / 2;
        } else {
            searchBestOffset(width, height, desiredWidth, desiredHeight, rowIndex);

            cellCenters[rowIndex][0] = offsetX + desiredWidth / 2;
            cellCenters[rowIndex][1] = offsetY + desiredHeight / 2;
        }

        // Moving left by half the spacing while the right edge adds the full spacing pads the cell
        // by spacing/2 on each side.
        offsetX -= spacing / 2;

        // Cell i uses bounds entries 4+4i to 7+4i; the first four belong to the section's strip.
        row.cells[rowIndex] = item;

        // Horizontal bounds are relative to the section's start.
        row.bounds[rowIndex * 4 + 4 + 0] = offsetX;
        row.bounds[rowIndex * 4 + 4 + 1] = top + offsetY;
        row.bounds[rowIndex * 4 + 4 + 2] = offsetX + desiredWidth + spacing;
        row.bounds[rowIndex * 4 + 4 + 3] = top + offsetY + desiredHeight;
    }

    public final void layoutSection(LayoutCanvas canvas, DayGroup section, int top, int bottom) {
        // Example with 1 px per dp and a 1000 px canvas: height is min(1000-125-95, 400) = 400 and
        // contentY is max(125, 1030/2 - 250) = 265, so cells fill 265 to 665 and the strip 665 to
        // 760.
        int height = Math.min(canvas.bounds.height - paddingTop - itemHeight, maxHeaderHeight);
        int contentY = Math.max(paddingTop, (canvas.bounds.height + paddingTop - itemHeight) / 2 - 5 * height / 8);
        int contentHeight = height;

        // Items past the sixth stay in the section but get no cell.
        int cnt = Math.min(cellSizes.length, section.items.size());

        SectionRow row = new SectionRow(section, cnt);

        row.bounds[0] = 0;
        row.bounds[1] = contentY + contentHeight;
        row.bounds[2] = bottom - top;
        row.bounds[3] = contentY + contentHeight + itemHeight;

        for (int i = 0; i < cnt; i++)
            layoutCell(row, section.items.get(i), top, contentY, bottom, contentY + contentHeight, i, cnt);

        row.horizontalMargin = horizontalMargin;
        row.verticalMargin = row.horizontalMargin;

        // The row is placed from horizontalMargin before the section's start to horizontalMargin
        // after its end, across the full canvas height.
        canvas.place(decorator, row, top - horizontalMargin, 0, bottom + horizontalMargin, canvas.bounds.height, 0);
    }

    @Override
    public void onBind(LayoutCanvas canvas, DateSelection data) {
        // An empty selection returns before the lists are cleared, so the previous header data
        // stays.
        if (data.items.size() == 0)
            return;

        sectionsByYear.clear();
        headerYears.clear();
        headerOffsets.clear();
        // Reseeding here makes every pass draw the same random sequence.
        layoutRandom.setSeed(201527);

        Calendar c = Calendar.getInstance(Locale.US);

        int yy = -1;
        int y = 0;

        DayGroup section = null;
        // Stays true until a loaded item opens a section; if none does, nothing is laid out.
        boolean aborted = true;

        for (MediaItem5 item : data.items) {
            // Unloaded items are skipped and neither open nor close a section.
            if (!item.isLoaded()) {
                continue;
            }

            c.setTimeInMillis(item.getEncodedOn());

            // Only a change from the current section's month or year starts a new one, so January,
            // January, February, January gives three sections.
            boolean isNewSection = section == null
                    || section.calendar.get(Calendar.MONTH) != c.get(Calendar.MONTH)
                    || section.calendar.get(Calendar.YEAR) != c.get(Calendar.YEAR);

            if (isNewSection) {
                if (section != null) {
                    layoutSection(canvas, section, y, y + headerHeight);
                    // The finished section is laid out before the new one starts, and the offset
                    // moves on by headerHeight plus sectionGap.
                    y += headerHeight + sectionGap;
                }

                section = new DayGroup(c.getTimeInMillis());
                aborted = false;

                if (yy == -1 || yy != c.get(Calendar.YEAR)) {
                    yy = c.get(Calendar.YEAR);
                    headerYears.add(yy);
                    sectionsByYear.put(yy, section);
                    // The header sits one headerHeight before its first section: with 800 px
                    // sections and a 160 px gap, a year starting at the third section gets 1920 -
                    // 800 = 1120, and the first year gets -800.
                    int headerOffset = y - headerHeight;
                    headerOffsets.add(headerOffset);
                }
            }

            section.items.add(item);
        }

        if (!aborted) {
            // The last section has no following month to close it, so it is laid out here before
            // canvas.shiftItems is called with horizontalMargin over all slots.
            layoutSection(canvas, section, y, y + headerHeight);
            canvas.shiftItems(horizontalMargin, 0, 0, canvas.slots.size());
        }
    }

    /**
     * One section's placement: cells in layout order and a bounds array of four ints for the strip
     * plus four per cell. Equality and hash follow the DayGroup when one is set and otherwise fall
     * back to identity.
     */
    public static class SectionRow {

        public final DayGroup dayGroup;
        public final MediaItem5[] cells;
        public final int[] bounds;

        public final int capacity;
        public int horizontalMargin;
        public int verticalMargin;

        public SectionRow(DayGroup dayGroup, int cnt) {
            this.dayGroup = dayGroup;
            this.capacity = cnt;
            this.cells = new MediaItem5[cnt];
            this.bounds = new int[4 * (1 + cnt)];
        }

        @Override
        public boolean equals(Object o) {
            return o == this || (dayGroup != null && o instanceof SectionRow && dayGroup.equals(((SectionRow) o).dayGroup)) || super.equals(o);
        }

        @Override
        public int hashCode() {
            return dayGroup != null ? dayGroup.hashCode() : super.hashCode();
        }
    }
}
