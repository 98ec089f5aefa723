package unnamed;

/**
 * The upload state shown on the user's profile: uploads and recent uploads, upload settings,
 * whether device folders are set up, the upload queue's counts and what holds the uploads back.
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
    public boolean forceUpdateRequired;
    public boolean waitingForWifi;
    public boolean outOfSpace;
    public boolean lowBattery;
    /**
     * The elapsedRealtime at which a pending upload start is due; 0 when none is counting down.
     */
    public long startTime;
}
