/*
 * Packs media items into clusters of one, two or three images that each fill the available width,
 * writing every image's rectangle to a layout builder. layout resets state and feeds items through
 * addItem, which gathers a cluster until shouldFlush reports it full. flushCluster then sizes it
 * by count, writes the rectangles at the running offset and moves that offset down by the
 * cluster's height. The cluster cap alternates between three and two items, and each three-item
 * cluster swaps the side of its full-height image. An item dropped from a cluster during sizing is
 * set aside to open the next cluster, and flushPending lays out whatever remains at the end.
 */
package unnamed;

import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class ClusterLayout {
    public int bottomPadding;
    /**
     * Destination for rectangles and offsets, replaced on each layout call.
     */
    public LayoutTree.Builder writer;
    public int leftPadding;
    public int rightPadding;
    public int topPadding;
    /**
     * Item taken out of a cluster during sizing; addItem puts it first into the next cluster.
     */
    public Item skippedItem;
    /**
     * Top edge of the next cluster, moved down by each laid-out cluster's height.
     */
    public int mainOffset = 0;
    /**
     * Height of the most recently sized cluster, set by the size methods.
     */
    public int clusterLength = 0;
    /**
     * When true a cluster flushes at three items, otherwise at two.
     */
    public boolean fillFirst = true;
    /**
     * True puts a three-item cluster's full-height image on the left, false on the right.
     */
    public boolean reversed = true;
    public List<Item> clusterItems = new ArrayList<>();
    public LayoutTree.Range params;
    public LongSparseArray<UploadBatch> measureCache;
    /**
     * Set by a finished cached batch; changes which item a two-item cluster drops, and the next
     * layoutItems clears it.
     */
    public boolean pendingSkip = false;

    public final void layoutItems(List<Item> items) {
        // Width is the range span minus side padding; sizing may remove an item from the list, so
        // the loop below writes only those still present.
        layoutByCount(params.end - params.start - leftPadding - rightPadding, items);
        for (Item item : items) {
            // Sizes are relative to the cluster, so shift by left padding and the cluster's top
            // offset.
            final int absoluteX = item.x + leftPadding;
            final int absoluteY = item.y + mainOffset;
            writer.addRect(item.index, absoluteX, absoluteY, absoluteX + item.width, absoluteY + item.height);
        }
        pendingSkip = false;
    }

    public final void addItem(MediaItem5 mediaItem) {
        // When an item is set aside the cluster is empty, so it goes in first and flushes alone
        // only if it is narrow.
        if (skippedItem != null) {
            clusterItems.add(skippedItem);
            skippedItem = null;
            if (shouldFlush(fillFirst, clusterItems)) {
                flushCluster();
            }
        }

        // The media item's position becomes the index passed as addRect's first argument.
        clusterItems.add(new Item(mediaItem.getPosition(), mediaItem));
        if (shouldFlush(fillFirst, clusterItems)) {
            flushCluster();
        }
    }

    public void layout(LayoutTree.Builder outState, LayoutTree.Range bounds, List<MediaItem5> items) {
        writer = outState;
        params = bounds;

        clusterLength = 0;
        // Start below the builder's current maximum offset plus top padding.
        mainOffset = outState.getMaxOffset() + topPadding;

        clusterItems.clear();
        skippedItem = null;
        // Each layout starts with a three-item cap and the full-height image on the left.
        fillFirst = true;
        reversed = true;

        for (MediaItem5 item : items) {
            // Only loaded items are placed, and when a cache is present, items of a similar stack
            // are skipped: they come in through their stack's batch.
            if (item.isLoaded() && (measureCache == null || item.getSimilarItemId() == null)) {
                UploadBatch cachedItem = measureCache != null ? measureCache.get(item.getId()) : null;
                if (cachedItem != null) {
                    addCachedItem(item, cachedItem);
                    continue;
                }

                addItem(item);
            }
        }

        // Write the last partial cluster and any item still set aside.
        flushPending();

        // With an empty list the builder's offsets are left untouched; otherwise the end offset
        // includes bottom padding.
        if (items.size() != 0) {
            outState.setOffsets(outState.getMinOffset(), mainOffset + bottomPadding);
        }
    }

    public final void layoutSingle(int bounds, List<Item> items) {
        Item item = items.get(0);
        // A narrow single item spans the full width; any other gets half the width.
        sizeSingle(item, bounds, isNarrow(item));
    }

    public final void layoutPair(int bounds, List<Item> items) {
        Item first = items.get(0);
        Item second = items.get(1);
        // A narrow second item needs the full width, so one item is set aside: normally the first;
        // after a finished cached batch the narrow one waits and the first takes half width
        // instead.
        if (isNarrow(second)) {
            if (pendingSkip) {
                skipItem(items, second);
                sizeSingle(first, bounds, false);
            } else {
                skipItem(items, first);
                sizeSingle(second, bounds, true);
            }
        } else {
            sizePair(first, second, bounds);
        }
    }

    public final void layoutTriple(int bounds, List<Item> items) {
        Item first = items.get(0);
        Item second = items.get(1);
        Item third = items.get(2);
        // If the third item is narrow, or the full-height slot would hold a landscape image beside
        // two portrait ones, the third waits for the next cluster and the first two form a pair.
        if (isNarrow(third) || isSkipPattern(first, second, third)) {
            skipItem(items, third);
            sizePair(first, second, bounds);
        } else {
            // When not reversed, the second item takes the full-height slot, matching the
            // right-side placement in sizeTriple.
            if (reversed) {
                sizeTriple(first, second, third, bounds);
            } else {
                sizeTriple(second, first, third, bounds);
            }
        }
    }

    public final void layoutByCount(int bounds, List<Item> items) {
        switch (items.size()) {
            case 1: layoutSingle(bounds, items); break;
            case 2: layoutPair(bounds, items); break;
            case 3: layoutTriple(bounds, items); break;
        }
    }

    /**
     * Scales both items to one height with widths summing to bounds: scale1 = h2*B/D and scale2 =
     * h1*B/D, where D = w2*h1 + h2*w1. Example: 100x100 and 200x100 with bounds 300 give D 30000,
     * both scales 1, widths 100 and 200.
     */
    public final void sizePair(Item item1, Item item2, long bounds) {
        float w1 = item2.baseWidth * item1.baseHeight + item2.baseHeight * item1.baseWidth;
        item1.scale = item2.baseHeight * bounds / w1;
        item2.scale = item1.baseHeight * bounds / w1;

        item1.width = Math.round((float) item1.baseWidth * item1.scale);
        item1.height = Math.round((float) item1.baseHeight * item1.scale);

        item2.width = Math.round((float) item2.baseWidth * item2.scale);
        item2.height = Math.round((float) item2.baseHeight * item2.scale);

        item1.x = 0;
        item2.x = item1.width;

        item2.y = item1.y = 0;

        // Rounding can leave the two heights a pixel apart; the first sets the cluster height.
        clusterLength = item1.height;
    }

    /**
     * Width becomes bounds when fillVertical, else half of it; e.g. 400x100 with bounds 1000
     * becomes 1000x250 or 500x125.
     */
    public final void sizeSingle(Item item, long bounds, boolean fillVertical) {
        if (fillVertical) {
            item.scale = (float) bounds / item.baseWidth;
        } else {
            item.scale = bounds / (item.baseWidth * 2.0f);
        }

        item.width = Math.round((float) item.baseWidth * item.scale);
        item.height = Math.round((float) item.baseHeight * item.scale);
        item.x = 0;
        item.y = 0;

        clusterLength = item.height;
    }

    /**
     * item1 spans the full height beside a column of item2 over item3; the scales give both column
     * items one width, make item1 as tall as the column and make widths sum to bounds. Example:
     * three 100x100 items with bounds 300 give w 3,000,000 and scales 1, 1 and 2, so item1 is
     * 200x200.
     */
    public final void sizeTriple(Item item1, Item item2, Item item3, long bounds) {
        final long width = item1.baseWidth;
        final long height = item2.baseHeight;
        final long width1 = item3.baseWidth;
        final long width2 = item2.baseWidth;
        final long height1 = item3.baseHeight;
        final long height2 = item1.baseHeight;
        
        float w = height * width1 * width
                + height1 * width2 * width
                + height2 * width2 * width1;
        
        item2.scale = height2 * width1 * bounds / w;
        item3.scale = height2 * width2 * bounds / w;
        item1.scale = (height * width1 + height1 * width2) * bounds / w;

        item2.width = Math.round((float) item2.baseWidth * item2.scale);
        item2.height = Math.round((float) item2.baseHeight * item2.scale);
        item3.width = Math.round((float) item3.baseWidth * item3.scale);
        item3.height = Math.round((float) item3.baseHeight * item3.scale);

        item1.width = Math.round((float) item1.baseWidth * item1.scale);
        // Summing the column heights rather than scaling keeps item1 flush with the column despite
        // rounding.
        item1.height = item2.height + item3.height;

        item1.y = 0;
        item2.y = 0;
        item3.y = item2.height;

        if (reversed) {
            item1.x = 0;
            item3.x = item1.width;
            item2.x = item1.width;
        } else {
            item1.x = item2.width;
            item2.x = 0;
            item3.x = 0;
        }

        clusterLength = item1.height;
    }

    /**
     * The next cap and side come from the cluster size left after any skip.
     */
    public final void flushCluster() {
        layoutItems(clusterItems);
        mainOffset += clusterLength;
        updateDirection(clusterItems);
        clusterLength = 0;
        clusterItems.clear();
    }

    public final void flushPending() {
        if (!clusterItems.isEmpty()) {
            layoutItems(clusterItems);
            mainOffset += clusterLength;
            if (!fillFirst && clusterItems.size() > 1) {
                fillFirst = true;
            }
        }
        // An item set aside, including one dropped by the layout just above, is laid out alone as
        // a final cluster.
        if (skippedItem != null) {
            clusterItems.clear();
            clusterItems.add(skippedItem);
            skippedItem = null;
            layoutItems(clusterItems);
            mainOffset += clusterLength;
        }
    }

    public final boolean shouldFlush(boolean fillFirst, List<Item> clusterItems) {
        final int size = clusterItems.size();
        // Also flushes as soon as the newest item is narrow; callers only call this after adding,
        // so size is at least one.
        return (fillFirst && size >= 3) || (!fillFirst && size >= 2) || isNarrow(clusterItems.get(size - 1));
    }

    public final boolean isNarrow(Item item) {
        // aspectRatio is height over width, so this means height under about half the width, e.g.
        // 400x100.
        return item.aspectRatio < 0.5001f;
    }

    public final boolean isSkipPattern(Item item1, Item item2, Item item3) {
        // True when the item bound for the full-height slot is landscape (ratio below 1) and the
        // other two are portrait.
        if (reversed) {
            return item1.aspectRatio < 1.0f && item2.aspectRatio > 1 && item3.aspectRatio > 1;
        } else {
            return item2.aspectRatio < 1.0f && item1.aspectRatio > 1 && item3.aspectRatio > 1;
        }
    }

    public final void addCachedItem(MediaItem5 mediaItem, UploadBatch item) {
        addItem(mediaItem);
        // An unfinished batch adds nothing; a finished one follows the item and marks pendingSkip.
        if (item.finished) {
            pendingSkip = true;
            for (MediaItem5 cachedMediaItem : item.items) {
                addItem(cachedMediaItem);
            }
        }
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public final void skipItem(List<Item> items, Item item) {
        // Removes from the cluster list itself, so the caller's loop and later size checks see the
        // smaller list.
        items.remove(item);

        if (skippedItem != null) {
            AppLog.warn("ClusterLayout", "Trying to skip item when previously skipped is not handled");
        }

        skippedItem = item;
    }

    public final void updateDirection(List<Item> clusterItems) {
        // After three items, flip the side and cap the next at two; after a pair under that cap,
        // return to three. A single item leaves both unchanged.
        if (fillFirst && clusterItems.size() > 2) {
            reversed = !reversed;
            fillFirst = false;
        } else if (!fillFirst && clusterItems.size() > 1) {
            fillFirst = true;
        }
    }

    public class Item {
        public final int index;
        public float aspectRatio;
        public long baseHeight;
        public long baseWidth;
        public int y;
        public float scale;
        public int x;
        public int height;
        public int width;

        public Item(int index, MediaItem5 mediaItem) {
            this.index = index;
            this.baseWidth = mediaItem.getWidth();
            this.baseHeight = mediaItem.getHeight();
            // Zero dimensions become 1 so the ratio and scale divisions stay finite.
            if (this.baseWidth == 0) {
                this.baseWidth = 1;
            }
            if (this.baseHeight == 0) {
                this.baseHeight = 1;
            }
            // keep the aspect ratio within [0.25, 4]
            this.aspectRatio = (float) this.baseHeight / this.baseWidth;
            // Example: 100 wide by 1000 tall gives ratio 10, clamped to 4 with baseHeight cut to
            // 400; the other extreme raises baseWidth instead.
            if (this.aspectRatio > 4) {
                this.aspectRatio = 4.0f;
                this.baseHeight = this.baseWidth * 4;
            } else if (this.aspectRatio < 0.25) {
                this.aspectRatio = 0.25f;
                this.baseWidth = this.baseHeight * 4;
            }
        }
    }
}
