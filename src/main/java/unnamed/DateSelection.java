package unnamed;

import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One load of a timeline: its items in order, the same items by id, the upload batches by their
 * time, the number of items counted for it, and whether everything has been fetched or is still
 * loading. Built once by a Builder; a reload starts from toBuilder.
 */
public final class DateSelection {
    public final List<MediaItem5> items;
    public final LongSparseArray<MediaItem5> itemsById;
    public final LongSparseArray<UploadBatch> batches;
    public final int total;
    public final boolean complete;
    public final boolean loading;
    /**
     * Whether the timeline is laid out as a plain grid; false unless a builder sets it.
     */
    public final boolean gridMode;

    public DateSelection(Builder builder) {
        this.items = builder.items;
        this.itemsById = builder.itemsById;
        this.batches = builder.batches;
        this.total = builder.total;
        this.complete = builder.complete;
        this.loading = builder.loading;
        this.gridMode = builder.gridMode;
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.items = items;
        builder.itemsById = itemsById;
        builder.batches = batches;
        builder.total = total;
        builder.complete = complete;
        builder.loading = loading;
        builder.gridMode = gridMode;
        return builder;
    }

    public static final class Builder {
        public List<MediaItem5> items = new ArrayList<>();
        public LongSparseArray<MediaItem5> itemsById = new LongSparseArray<>();
        public LongSparseArray<UploadBatch> batches = new LongSparseArray<>();
        public int total;
        public boolean complete;
        public boolean loading;
        public boolean gridMode;

        public Builder setItems(List<MediaItem5> items) {
            this.items = items;
            return this;
        }

        public Builder setIdMap(LongSparseArray<MediaItem5> itemsById) {
            this.itemsById = itemsById;
            return this;
        }

        public Builder setBatches(LongSparseArray<UploadBatch> batches) {
            this.batches = batches;
            return this;
        }

        public Builder setQueuedCount(int total) {
            this.total = total;
            return this;
        }

        public Builder setFetchedAll(boolean complete) {
            this.complete = complete;
            return this;
        }

        public Builder setLoading(boolean loading) {
            this.loading = loading;
            return this;
        }

        public DateSelection build() {
            return new DateSelection(this);
        }
    }
}
