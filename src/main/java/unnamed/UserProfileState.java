package unnamed;

/**
 * The upload state shown on the user's profile: uploads and recent uploads, upload settings,
 * whether device folders are set up, and the upload queue's counts.
 */
public class UserProfileState {

    public IdIndexedList<RecentUploadRecord> uploads;
    public IdIndexedList<RecentUploadRecord> recentUploads;
    public SyncPreparer uploadPrefs;
    public boolean hasFolderState;
    public int uploadingCount;
    public int pendingCount;
    public int failedCount;
    public int finishedCount;
    public int totalUploads;
}
