/*
 * Each getter reads its number from the nested StorageUsage tree, or returns UNSPECIFIED (-1) when
 * storageUsage or the sub-object it needs is null. The has* checks follow the same null chain, so
 * a missing parent makes its children read as absent. Fields of a present object also start at
 * UNSPECIFIED, so an unset field reads as -1 as well.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

/**
 * StorageUsageInfo represents a snapshot of the drive usage. It contains information about the
 * maximum allowed size by the storage, the total usage, the number of files of each type and the
 * usage of each type.
 */
public class StorageUsageInfo implements KeepFields {

    /**
     * The only state; every getter returns UNSPECIFIED or null while it is null.
     */
    public StorageUsage storageUsage;

    public long getMaxCapacityInBytes() {
        return hasStorageUsage() ? getStorageUsage().maxCapacityInBytes : UNSPECIFIED;
    }

    public long getTotalUsageInBytes() {
        return hasStorageUsage() ? getStorageUsage().totalUsageInBytes : UNSPECIFIED;
    }

    public long getPhotoFileCount() {
        return hasFileCount() ? getFileCountByType().photos : UNSPECIFIED;
    }

    public long getVideoFileCount() {
        return hasFileCount() ? getFileCountByType().videos : UNSPECIFIED;
    }

    public long getMusicFileCount() {
        return hasFileCount() ? getFileCountByType().music : UNSPECIFIED;
    }

    public long getDocumentCount() {
        return hasFileCount() ? getFileCountByType().documents : UNSPECIFIED;
    }

    public long getPhotoUsageBytes() {
        return hasUsageByFileType() ? getUsageByFileType().photos : UNSPECIFIED;
    }

    public long getVideoUsageBytes() {
        return hasUsageByFileType() ? getUsageByFileType().videos : UNSPECIFIED;
    }

    public long getMusicUsageBytes() {
        return hasUsageByFileType() ? getUsageByFileType().music : UNSPECIFIED;
    }

    public long getDocumentUsageBytes() {
        return hasUsageByFileType() ? getUsageByFileType().documents : UNSPECIFIED;
    }

    public final boolean hasFileCount() {
        return getFileCountByType() != null;
    }

    /**
     * Null either when storageUsage is null or when it has no fileCountByType.
     */
    public final FileCountByType getFileCountByType() {
        return hasStorageUsage() ? getStorageUsage().fileCountByType : null;
    }

    public final boolean hasUsageByFileType() {
        return getUsageByFileType() != null;
    }

    public final UsageByFileType getUsageByFileType() {
        return hasStorageUsage() ? getStorageUsage().usageByFileType : null;
    }

    public final boolean hasStorageUsage() {
        return getStorageUsage() != null;
    }

    public final StorageUsage getStorageUsage() {
        return storageUsage;
    }

    /**
     * -1 is the "no value" marker, so a real value of -1 cannot be told apart from a missing one.
     */
    public static final int UNSPECIFIED = -1;

    public static class FileCountByType implements KeepFields {

        /**
         * All four counts default to UNSPECIFIED until they are set.
         */
        public long photos = UNSPECIFIED, videos = UNSPECIFIED, music = UNSPECIFIED, documents =
                UNSPECIFIED;
    }

    public static class UsageByFileType implements KeepFields {

        public long photos = UNSPECIFIED, videos = UNSPECIFIED, music = UNSPECIFIED, documents =
                UNSPECIFIED;
    }

    public static class StorageUsage implements KeepFields {
        /**
         * Defaults to UNSPECIFIED, as do the other nested fields.
         */
        public long maxCapacityInBytes = UNSPECIFIED;
        public long totalUsageInBytes = UNSPECIFIED;
        public FileCountByType fileCountByType;
        public UsageByFileType usageByFileType;
    }
}
