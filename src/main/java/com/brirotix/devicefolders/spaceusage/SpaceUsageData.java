package com.brirotix.devicefolders.spaceusage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class consisting of small amounts of data related to space usage.
 */
public final class SpaceUsageData implements Parcelable {

    /**
     * The total size of the storage partition in bytes.
     */
    public final long totalBytes;

    /**
     * The total amount of free bytes on the storage partition.
     */
    public final long freeBytes;

    /**
     * The total size of the secondary storage partition in bytes.
     */
    public final long secondaryTotalBytes;

    /**
     * The total amount of free bytes on the secondary storage partition.
     */
    public final long secondaryFreeBytes;

    /**
     * Gets the total size of the storage partition in bytes.
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Gets the number of used storage bytes in the partition.
     */
    public long getUsedBytes() {
        // Not clamped, so the result is negative if freeBytes exceeds totalBytes. Example: total
        // 64 and free 16 give 48 used.
        return totalBytes - freeBytes;
    }

    /**
     * Gets the total size of the secondary storage partition in bytes.
     */
    public long getSecondaryTotalBytes() {
        return secondaryTotalBytes;
    }

    /**
     * Gets the number of used storage bytes in the secondary partition.
     */
    public long getSecondaryUsedBytes() {
        // Same rule as getUsedBytes, applied to the secondary partition.
        return secondaryTotalBytes - secondaryFreeBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor. Reordering either side
        // mixes up the four values.
        dest.writeLong(totalBytes);
        dest.writeLong(freeBytes);
        dest.writeLong(secondaryTotalBytes);
        dest.writeLong(secondaryFreeBytes);
    }

    /**
     * Copies the builder fields without any check. A setter that was never called leaves its field
     * at 0.
     */
    private SpaceUsageData(Builder builder) {
        this.totalBytes = builder.totalBytes;
        this.freeBytes = builder.freeBytes;
        this.secondaryTotalBytes = builder.secondaryTotalBytes;
        this.secondaryFreeBytes = builder.secondaryFreeBytes;
    }

    /**
     * A builder for {@code SpaceUsageData}.
     */
    public static class Builder {

        /**
         * The total size of the storage partition in bytes.
         */
        private long totalBytes;

        /**
         * The total size of the storage partition in bytes.
         */
        public Builder setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
            return this;
        }

        /**
         * The total amount of free bytes on the storage partition.
         */
        private long freeBytes;

        /**
         * The total amount of free bytes on the storage partition.
         */
        public Builder setFreeBytes(long freeBytes) {
            this.freeBytes = freeBytes;
            return this;
        }

        /**
         * The total size of the secondary storage partition in bytes.
         */
        private long secondaryTotalBytes;

        /**
         * The total size of the secondary storage partition in bytes.
         */
        public Builder setSecondaryTotalBytes(long totalBytes) {
            this.secondaryTotalBytes = totalBytes;
            return this;
        }

        /**
         * The total amount of free bytes on the secondary storage partition.
         */
        private long secondaryFreeBytes;

        /**
         * The total amount of free bytes on the secondary storage partition.
         */
        public Builder setSecondaryFreeBytes(long freeBytes) {
            this.secondaryFreeBytes = freeBytes;
            return this;
        }

        /**
         * Each call creates a new instance, so one builder can produce several snapshots.
         */
        public SpaceUsageData build() {
            return new SpaceUsageData(this);
        }
    }

    public static final Parcelable.Creator<SpaceUsageData> CREATOR =
            new Parcelable.Creator<SpaceUsageData>() {
                @Override
                public SpaceUsageData createFromParcel(Parcel in) {
                    return new SpaceUsageData(in);
                }

                @Override
                public SpaceUsageData[] newArray(int size) {
                    return new SpaceUsageData[size];
                }
            };

    /**
     * Creates a SpaceUsageData data from a parcel.
     */
    private SpaceUsageData(Parcel source) {
        // Reads in the same order as writeToParcel writes.
        this.totalBytes = source.readLong();
        this.freeBytes = source.readLong();
        this.secondaryTotalBytes = source.readLong();
        this.secondaryFreeBytes = source.readLong();
    }
}
