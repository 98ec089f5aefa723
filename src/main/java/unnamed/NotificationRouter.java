package unnamed;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDoneException;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.ui.sidebar.SidebarActivity;

/**
 * Maps push notification types to scheduler refreshes and to navigation targets.
 */
public final class NotificationRouter {


    /**
     * Work is posted to the main thread. Each drive type finishes type-1 tasks. Contributor and
     * content types also finish type-2 tasks for the target id, and comment types finish type-3
     * tasks. An invitation finishes the type-4 task, which fetches the invites and so fills the
     * drive row that resolving its id made. Other types do nothing.
     */
    public static void handleNotification(ResolvedPushMessage message) {
        NotificationType type = NotificationType.fromType(message.type);
        switch (type) {
            case NEW_DRIVE_CONTRIBUTOR:
                MainThreadScheduler.getInstance()
                        .post(() -> {
                            TaskScheduler.getInstance().finishType1(false);
                            TaskScheduler.getInstance().finishType2ById(message.targetId, false);
                        });
                break;


            case NEW_DRIVE_COMMENT:
                MainThreadScheduler.getInstance()
                        .post(() -> {
                            TaskScheduler.getInstance().finishType1(false);
                            TaskScheduler.getInstance().finishType3ById(message.targetId, false);
                        });
                break;

            case NEW_DRIVE_ITEM_COMMENT:
                MainThreadScheduler.getInstance()
                        .post(() -> {
                            TaskScheduler.getInstance().finishType1(false);
                            TaskScheduler.getInstance().finishType3ById(message.targetId, false);
                        });
                break;


            case NEW_DRIVE_CONTENT:
                MainThreadScheduler.getInstance()
                        .post(() -> {
                            TaskScheduler.getInstance().finishType1(false);
                            TaskScheduler.getInstance().finishType2ById(message.targetId, false);
                        });
                break;

            case NEW_FAMILY_DRIVE_INVITATION:
                MainThreadScheduler.getInstance()
                        .post(() -> TaskScheduler.getInstance().finishType4(false));
                break;

            default:
                break;
        }
    }

    public static void openNotification(Context context, ResolvedPushMessage message) {
        openNotificationTarget(context, NotificationType.fromType(message.type), message.driveId,
                message.tertiaryId != null ? message.tertiaryId : Long.MIN_VALUE);
    }

    /**
     * arg1 is the drive's cloud id and arg2 the item's cloud id, as the push names them; the drive
     * routes and the media viewer take their row ids. Tablets get the tablet variant of each route.
     */
    public static void openNotificationTarget(Context activity, NotificationType what, long arg1, long arg2) {
        switch (what) {
            case NEW_DRIVE_CONTRIBUTOR:
            case NEW_DRIVE_COMMENT: {
                // The push names the drive by its cloud id; its settings take the drive's row id.
                long driveId = driveRowId(activity, arg1);
                App.navigate(activity, Utilities.isTablet(activity) ? MenuFactory.DriveRouteHelper.driveDetailsTablet(driveId) : MenuFactory.DriveRouteHelper.driveDetails(driveId), SidebarActivity.class);
                break;
            }

            case NEW_FAMILY_DRIVE_INVITATION:
                App.navigate(activity, MenuFactory.forSection(NavigationSection.miDrive, Utilities.isTablet(activity)), SidebarActivity.class);
                break;

            case NEW_DRIVE_CONTENT: {

                long driveId = driveRowId(activity, arg1);
                long itemId = itemRowId(activity, arg2);
                Bundle bundle = MediaViewerActivity.createHelper(activity)
                        .setContainerMediaItem(driveId, Long.MIN_VALUE, itemId)
                        .getExtras();
                App.navigate(
                        activity,
                        (Utilities.isTablet(activity) ? MenuFactory.driveRouteHelper.tabletDrive(driveId) : MenuFactory.driveRouteHelper.phoneDrive(driveId))
                                .withMessage(R.id.message_open_media_view, bundle),
                        SidebarActivity.class);
                break;

            }

            // Same as new content, but the media viewer also opens the comments.
            case NEW_DRIVE_ITEM_COMMENT: {
                long driveId = driveRowId(activity, arg1);
                long itemId = itemRowId(activity, arg2);
                Bundle mediaViewBundle = MediaViewerActivity.createHelper(activity)
                        .setContainerMediaItem(driveId, Long.MIN_VALUE, itemId)
                        // Mode bit 0x800 opens the comments.
                        .addMode(0x800)
                        .getExtras();

                App.navigate(
                        activity,
                        (Utilities.isTablet(activity) ? MenuFactory.driveRouteHelper.tabletDrive(driveId) : MenuFactory.driveRouteHelper.phoneDrive(driveId))
                                .withMessage(R.id.message_open_media_view, mediaViewBundle),
                        SidebarActivity.class);
                break;
            }

            case NEW_REFERRED:
                App.navigate(activity, MenuFactory.freeStorageRoute(), SidebarActivity.class);
                break;

            // Types not listed here do not navigate.
            default:
        }
    }

    /** The row id of the drive with the given cloud id. */
    private static long driveRowId(Context context, long cloudId) {
        return rowId(context, "SELECT mi_drive_id FROM mi_drives WHERE mi_drive_cloud_id = ?", cloudId);
    }

    /** The row id of the media item with the given cloud id. */
    private static long itemRowId(Context context, long cloudId) {
        return rowId(context, "SELECT media_item_id FROM media_items WHERE media_item_cloud_id = ?", cloudId);
    }

    /** The row id that the query finds for the cloud id; Long.MIN_VALUE when it finds none. */
    private static long rowId(Context context, String sql, long cloudId) {
        try {
            return DatabaseUtils.longForQuery(ServiceLocator.from(context).getSyncManager().getActiveDatabase(), sql, new String[]{String.valueOf(cloudId)});
        } catch (SQLiteDoneException e) {
            return Long.MIN_VALUE;
        }
    }
}
