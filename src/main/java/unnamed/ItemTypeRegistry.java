/*
 * Builds a fixed table of background work types while the class initializes. Each field
 * initializer calls a create method, which appends a new ItemType to types. The entry records its
 * position as index, a supplier that makes the task, its group, a flags value, an optional
 * listener and a maxParallel of 1. Groups are IntPair entries that createId builds the same way
 * and keeps in ids. Static initializers run top to bottom, so the two lists must come first, and
 * the allTypes and allIds arrays, filled last, hold every entry declared above them. Reordering or
 * inserting a field shifts the index of every later entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class ItemTypeRegistry {
    /**
     * Declared before any create call: a create call placed above these lines would meet a null
     * list and fail during class initialization.
     */
    public static final ArrayList<ItemType> types = new ArrayList<>();
    public static final ArrayList<IntPair> ids = new ArrayList<>();
    /**
     * Groups get indexes in declaration order: this one 0, UPLOAD_GROUP 1, FILE_HASH_GROUP 2,
     * LOCAL_GROUP 3, CLOUD_GROUP 4, ANALYTICS_GROUP 5 and CLEANUP_GROUP 6, each created with a
     * value of 1.
     */
    public static final IntPair SEGMENTED_UPLOAD_GROUP = createId(1);
    /**
     * The only type registered with a listener and the only type in its group; it takes index 0 in
     * types.
     */
    public static final ItemType SEGMENTED_UPLOAD = createTypeWithListener(SegmentedUploadTask::new, SEGMENTED_UPLOAD_GROUP, 0, new SegmentedUploadListener());
    public static final IntPair UPLOAD_GROUP = createId(1);
    public static final ItemType MIDRIVE_UPLOAD = createTypeWithFlags(MiDriveUploadTask::new, UPLOAD_GROUP, 3);
    /**
     * Uses the same supplier as SEGMENTED_UPLOAD but is a separate ItemType with its own index,
     * group and flags and no listener; types are told apart by instance and index, not by
     * supplier.
     */
    public static final ItemType MEDIA_ITEM_UPLOAD = createTypeWithFlags(SegmentedUploadTask::new, UPLOAD_GROUP, 3);
    public static final ItemType TAG_UPLOAD = createTypeWithFlags(TagUploadTask::new, UPLOAD_GROUP, 3);
    public static final IntPair FILE_HASH_GROUP = createId(1);
    public static final ItemType FILE_HASH_UPLOAD = createType(FileHashUploader::new, FILE_HASH_GROUP);
    public static final IntPair LOCAL_GROUP = createId(1);
    public static final ItemType MEDIA_STORE_REFRESH = createType(MediaStoreRefresher::new, LOCAL_GROUP);
    public static final ItemType FAVORITE_SYNC_MIGRATION = createType(FavoriteSyncMigration::new, LOCAL_GROUP);
    public static final ItemType SYNC_DELETE_LOCAL_COPY = createType(SyncDeleteLocalCopy::new, LOCAL_GROUP);
    public static final ItemType ALARM_SCHEDULER = createType(AlarmScheduler::new, LOCAL_GROUP);
    /**
     * This 16 and the 2 below are the only nonzero flags among the local types. The upload types
     * and most cloud types use 3, and ANALYTICS_SYNC uses 1.
     */
    public static final ItemType LOCAL_CLEANUP = createTypeWithFlags(LocalCleanupTask::new, LOCAL_GROUP, 16);
    public static final ItemType DEVICE_FOLDER_SCAN = createTypeWithFlags(DeviceFolderScanTask::new, LOCAL_GROUP, 2);
    public static final ItemType PUSH_FLOW_ACTION = createType(PushFlowAction::new, LOCAL_GROUP);
    public static final IntPair CLOUD_GROUP = createId(1);
    /**
     * One of the cloud types registered with flags 0, like COPY_EDIT_INFO and the five types
     * declared after CLEANUP_GROUP.
     */
    public static final ItemType MIDRIVE_SYNC = createType(MiDriveSyncTask::new, CLOUD_GROUP);
    public static final ItemType EDIT_MIDRIVE_COMMENTS = createTypeWithFlags(SyncEditMiDriveComments::new, CLOUD_GROUP, 3);
    /**
     * Reads again from the server the items that a scan inserted or whose metadata a refresh asked
     * for (sync_flags bit 16).
     */
    public static final ItemType MEDIA_ITEM_UPDATE = createTypeWithFlags(MediaItemUpdateTask::new, CLOUD_GROUP, 3);
    public static final ItemType DELETE_CLOUD_COPY = createTypeWithFlags(DeleteCloudCopyWorker::new, CLOUD_GROUP, 3);
    public static final ItemType FAVORITE_SYNC = createTypeWithFlags(FavoriteSyncJob::new, CLOUD_GROUP, 3);
    public static final ItemType MIDRIVE_RENAME = createTypeWithFlags(MiDriveRenameTask::new, CLOUD_GROUP, 3);
    public static final ItemType MIDRIVE_COMMENT_DELETE = createTypeWithFlags(MiDriveCommentDeleteSync::new, CLOUD_GROUP, 3);
    public static final ItemType MIDRIVE_COMMENT_ADD = createTypeWithFlags(MiDriveCommentAddTask::new, CLOUD_GROUP, 3);
    /**
     * MIDRIVE_DELETE and MIDRIVE_LEAVE share MiDriveDeleteTask and differ only in the constructor
     * argument, false here and true there; the lambda builds a new task each time the supplier is
     * called.
     */
    public static final ItemType MIDRIVE_DELETE = createTypeWithFlags(() -> new MiDriveDeleteTask(false), CLOUD_GROUP, 3);
    /**
     * The user's own changes to drive members and invitations go to the server at once
     * (InviteMiDriveMembersTask, DeleteMiDriveMemberTask, JoinMiDriveTask);
     * the member types read the drives back with the changes made elsewhere.
     */
    public static final ItemType MIDRIVE_MEMBER_ADD = createTypeWithFlags(RefreshMiDriveListTask::new, CLOUD_GROUP, 3);
    public static final ItemType MIDRIVE_SYNC_ADDER = createTypeWithFlags(MiDriveSyncAdder::new, CLOUD_GROUP, 3);
    public static final ItemType MIDRIVE_SYNC_REMOVER = createTypeWithFlags(MiDriveSyncRemover::new, CLOUD_GROUP, 3);
    /**
     * Same supplier as MIDRIVE_MEMBER_ADD and MIDRIVE_INVITE_RESPONSE, so all three run the same
     * task under different types.
     */
    public static final ItemType MIDRIVE_MEMBER_REMOVE = createTypeWithFlags(RefreshMiDriveListTask::new, CLOUD_GROUP, 3);
    public static final ItemType MIDRIVE_LEAVE = createTypeWithFlags(() -> new MiDriveDeleteTask(true), CLOUD_GROUP, 3);
    public static final ItemType MEDIA_ITEM_TAG_SYNC = createTypeWithFlags(MediaItemTagSync::new, CLOUD_GROUP, 3);
    public static final ItemType REMOVE_MEDIA_ITEM_TAGS = createTypeWithFlags(SyncRemoveMediaItemTagsTask::new, CLOUD_GROUP, 3);
    public static final ItemType CAPTION_UPDATE = createTypeWithFlags(SyncCaptionUpdateTask::new, CLOUD_GROUP, 3);
    public static final ItemType TEXT_CARD_SYNC = createTypeWithFlags(TextCardSyncTask::new, CLOUD_GROUP, 3);
    public static final ItemType TEXT_CARD_DELETER = createTypeWithFlags(TextCardDeleter::new, CLOUD_GROUP, 3);
    public static final ItemType RENAME_TAG = createTypeWithFlags(RenameTagTask::new, CLOUD_GROUP, 3);
    public static final ItemType DELETE_TAGS = createTypeWithFlags(SyncDeleteTagsOperation::new, CLOUD_GROUP, 3);
    /**
     * Hidden and shown collections are sent by VisibilitySyncTask, as the folders' are by
     * DeviceFolderVisibilitySync.
     */
    public static final ItemType HIDE_ITEMS = createTypeWithFlags(VisibilitySyncTask::new, CLOUD_GROUP, 3);
    /**
     * HIDE_ITEMS, UNHIDE_ITEMS and VISIBILITY_SYNC share VisibilitySyncTask, just as HIDE_FOLDER,
     * UNHIDE_FOLDER and DEVICE_FOLDER_VISIBILITY share DeviceFolderVisibilitySync.
     */
    public static final ItemType UNHIDE_ITEMS = createTypeWithFlags(VisibilitySyncTask::new, CLOUD_GROUP, 3);
    public static final ItemType HIDE_FOLDER = createTypeWithFlags(DeviceFolderVisibilitySync::new, CLOUD_GROUP, 3);
    public static final ItemType UNHIDE_FOLDER = createTypeWithFlags(DeviceFolderVisibilitySync::new, CLOUD_GROUP, 3);
    /**
     * Carries the device folders' visibility over to their media items (VisibilityUpdater).
     */
    public static final ItemType VISIBILITY_UPDATE = createTypeWithFlags(() -> context -> {
        // A new VisibilityUpdater is created on each run of the task, and its run method is what
        // the transaction call executes.
        context.runInTransaction(new VisibilityUpdater()::run);
        // Ok is returned once the transaction call returns; an exception thrown inside it leaves
        // the lambda without a result.
        return SyncResult.Ok;
    }, CLOUD_GROUP, 3);
    public static final ItemType DEVICE_FOLDER_REMOVE = createTypeWithFlags(DeviceFolderRemoveTask::new, CLOUD_GROUP, 3);
    public static final ItemType DEVICE_FOLDER_ADD = createTypeWithFlags(DeviceFolderAddTask::new, CLOUD_GROUP, 3);
    public static final ItemType DEVICE_FOLDER_VISIBILITY = createTypeWithFlags(DeviceFolderVisibilitySync::new, CLOUD_GROUP, 3);
    public static final ItemType VISIBILITY_SYNC = createTypeWithFlags(VisibilitySyncTask::new, CLOUD_GROUP, 3);
    public static final ItemType CORRUPT_FILE_REPORTER = createTypeWithFlags(CorruptFileReporter::new, CLOUD_GROUP, 3);
    public static final ItemType PROTECT_MEDIA_ITEMS = createTypeWithFlags(SyncProtectMediaItems::new, CLOUD_GROUP, 3);
    public static final ItemType UNPROTECT_MEDIA_ITEMS = createTypeWithFlags(SyncUnprotectMediaItems::new, CLOUD_GROUP, 3);
    public static final ItemType REFRESH_MIDRIVE_SUGGESTIONS = createTypeWithFlags(RefreshMiDriveSuggestionsTask::new, CLOUD_GROUP, 3);
    public static final ItemType SUGGESTION_RESPONSE = createTypeWithFlags(SuggestionResponseSync::new, CLOUD_GROUP, 3);
    public static final ItemType CHANGE_MEMBER_ROLE = createTypeWithFlags(ChangeMemberRoleSync::new, CLOUD_GROUP, 3);
    /**
     * Merges the server's tags into the local ones (RefreshTagListAction).
     */
    public static final ItemType TAG_MERGE = createTypeWithFlags(RefreshTagListAction::new, CLOUD_GROUP, 3);
    /**
     * Sends the stored security answer; a code the server refuses clears the security info
     * (SecurityInfoCleaner).
     */
    public static final ItemType SECURITY_INFO_CLEANER = createTypeWithFlags(SecurityQuestionSyncTask::new, CLOUD_GROUP, 3);
    public static final ItemType SECURITY_CODE_SYNC = createTypeWithFlags(SecurityCodeSyncTask::new, CLOUD_GROUP, 3);
    /**
     * Reads the drive invitations waiting for the user, without announcing them.
     */
    public static final ItemType MIDRIVE_INVITE = createTypeWithFlags(() -> new RefreshInvitesTask(false), CLOUD_GROUP, 3);
    /**
     * Reads the drives back, as MIDRIVE_MEMBER_ADD does: answers to invitations are sent at once
     * by the task that makes them.
     */
    public static final ItemType MIDRIVE_INVITE_RESPONSE = createTypeWithFlags(RefreshMiDriveListTask::new, CLOUD_GROUP, 3);
    public static final ItemType MIDRIVE_COVER_UPDATE = createTypeWithFlags(MiDriveCoverUpdateTask::new, CLOUD_GROUP, 3);
    public static final ItemType RULE_SYNC = createTypeWithFlags(RuleSyncTask::new, CLOUD_GROUP, 3);
    public static final ItemType AUTO_ADD_RULES = createTypeWithFlags(AutoAddRulesTask::new, CLOUD_GROUP, 3);
    public static final ItemType COPY_EDIT_INFO = createType(EditedImageCopyFactory::new, CLOUD_GROUP);
    public static final IntPair ANALYTICS_GROUP = createId(1);
    /**
     * The only type in ANALYTICS_GROUP, so hasMatchingId is true for it alone.
     */
    public static final ItemType ANALYTICS_SYNC = createTypeWithFlags(AnalyticsSyncer::new, ANALYTICS_GROUP, 1);
    public static final IntPair CLEANUP_GROUP = createId(1);
    /**
     * The only type in CLEANUP_GROUP; the types declared after it go back to CLOUD_GROUP, so a
     * group's members need not be contiguous in types.
     */
    public static final ItemType MEDIA_ITEM_CLEANUP = createType(MediaItemCleanupTask::new, CLEANUP_GROUP);
    /**
     * The refreshes that run whenever the app comes to the front; the home screen submits it when
     * it resumes.
     */
    public static final ItemType FOREGROUND_SYNC = createType(ForegroundSyncTask::new, CLOUD_GROUP);
    /**
     * Refreshes the items of the tags whose cloud count changed (state bit 8).
     */
    public static final ItemType CHANGED_TAGS_REFRESH = createType(RefreshChangedTagsTask::new, CLOUD_GROUP);
    /**
     * Checks again whether the cloud takes this client (CloudAvailabilityChecker), as it may refuse
     * an outdated one; ForceUpdateSyncTask submits it while an update is forced.
     */
    public static final ItemType CLIENT_STATE = createType(() -> context -> {
        // blockingGet holds the running thread until the availability check finishes and rethrows
        // its error, so Ok means the check completed.
        ServiceLocator.from(context.getContext()).getCloudAvailabilityChecker().check(true).blockingGet();
        return SyncResult.Ok;
    }, CLOUD_GROUP);
    /**
     * Fetches the remote config again, which holds the client's settings; ForceUpdateSyncTask
     * submits it while an update is forced.
     */
    public static final ItemType CLIENT_CONFIG = createType(() -> context -> {
        // Ok is returned as soon as fetch returns; its outcome is not inspected here.
        ServiceLocator.from(context.getContext()).getRemoteConfigManager().fetch();
        return SyncResult.Ok;
    }, CLOUD_GROUP);
    /**
     * Fetches the security questions again; QuestionListRefreshSyncTask submits it.
     */
    public static final ItemType QUESTION_LIST = createType(QuestionListSyncTask::new, CLOUD_GROUP);
    /**
     * Filled after every declaration above; a type registered later, by a create call after class
     * initialization, is added to types but not to this array.
     */
    public static final ItemType[] allTypes = (ItemType[]) types.toArray(new ItemType[types.size()]);
    /**
     * Likewise, ids grows with any later createId call while allIds keeps the seven groups made
     * here.
     */
    public static final IntPair[] allIds = (IntPair[]) ids.toArray(new IntPair[ids.size()]);

    public static ItemType createType(Supplier<? extends PaintFactory> generator, IntPair handler) {
        // Defaults flags to 0; like the other create methods it ends in registerType.
        return createTypeWithFlags(generator, handler, 0);
    }

    public static ItemType createTypeWithFlags(Supplier<? extends PaintFactory> generator, IntPair handler, int flags) {
        return createTypeWithListener(generator, handler, flags, null);
    }

    public static ItemType createTypeWithListener(Supplier<? extends PaintFactory> generator, IntPair handler, int flags, ItemTypeListener listener) {
        // Every type made through these helpers gets a maxParallel of 1; only a direct
        // registerType call can pass another value.
        return registerType(generator, handler, flags, listener, 1);
    }

    public static ItemType registerType(Supplier<? extends PaintFactory> generator, IntPair handler, int flags, ItemTypeListener listener, int maxParallel) {
        ArrayList<ItemType> arrayList = types;
        // The index is the list size before the add, so it equals the type's position in types and
        // in allTypes: SEGMENTED_UPLOAD gets 0, MIDRIVE_UPLOAD 1 and MEDIA_ITEM_UPLOAD 2.
        ItemType type = new ItemType(arrayList.size(), generator, handler, flags, listener, maxParallel);
        arrayList.add(type);
        return type;
    }

    public static IntPair createId(int numParelism) {
        ArrayList<IntPair> arrayList = ids;
        // Same scheme as registerType: the first value is the position in ids, paired with the
        // given number.
        IntPair pair = new IntPair(arrayList.size(), numParelism);
        arrayList.add(pair);
        return pair;
    }

    public static boolean hasMatchingId(ItemType type) {
        // Compares group indexes, not instances. ANALYTICS_SYNC's group has index 5 and matches,
        // MEDIA_ITEM_CLEANUP's has 6 and does not, and null gives false.
        return type != null && type.group.first == ANALYTICS_GROUP.first;
    }
}
