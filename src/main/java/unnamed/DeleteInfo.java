package unnamed;

/**
 * What freeing storage would remove: the bytes of the local copies and how many days old an item
 * must be to lose its local copy.
 */
public final class DeleteInfo {
    public final long deleteSize;
    public final int deleteDaysOld;

    public DeleteInfo(long deleteSize, int deleteDaysOld) {
        this.deleteSize = deleteSize;
        this.deleteDaysOld = deleteDaysOld;
    }
}
