package unnamed;

import android.content.Context;
import android.content.Intent;

import com.brirotix.sync.ActionService;

import java.util.List;

/**
 * Starts the MiDrive, comment and collection actions of {@link ActionService}. Each method builds
 * one intent with the action string and extras that the service reads for that action.
 */
public final class ChatNavigator {

    private ChatNavigator() {
    }

    /** Marks a drive's items as seen when the drive is opened. */
    public static void open(Context context, String requestId, long miDriveId) {
        send(context, action("ACTION_RESET_UNSEEN_ITEMS", requestId).putExtra("EXTRA_MI_DRIVE_ID", miDriveId));
    }

    /** Marks the drive's items as seen again after its list changed. */
    public static void openChat(Context context, long miDriveId) {
        open(context, null, miDriveId);
    }

    /** Refreshes one media item from the cloud. */
    public static void open(Context context, long mediaItemId) {
        send(context, action("ACTION_REFRESH_MEDIA_ITEM", null).putExtra("EXTRA_MEDIA_ITEM_ID", mediaItemId));
    }

    /** Has the cloud send one media item's metadata again. */
    public static void refreshMetadata(Context context, long mediaItemId) {
        send(context, action("ACTION_REFRESH_METADATA", null).putExtra("EXTRA_MEDIA_ITEM_ID", mediaItemId));
    }

    /** Changes the order of a drive's items; the result comes back under requestId. */
    public static void open(Context context, String requestId, long miDriveId, int sorting) {
        send(context, action("ACTION_CHANGE_MI_DRIVE_SORTING", requestId)
                .putExtra("EXTRA_MI_DRIVE_ID", miDriveId)
                .putExtra("EXTRA_SORTING", sorting));
    }

    /** Creates a collection; the result comes back under requestId. */
    public static void open(Context context, String requestId, String name) {
        send(context, action("ACTION_CREATE_MI_COLLECTION", requestId).putExtra("EXTRA_NAME", name));
    }

    public static void createCollection(Context context, String requestId, String name) {
        open(context, requestId, name);
    }

    public static void renameCollection(Context context, long collectionId, String name) {
        send(context, action("ACTION_RENAME_MI_COLLECTION", null)
                .putExtra("EXTRA_COLLECTION_ID", collectionId)
                .putExtra("EXTRA_NAME", name));
    }

    public static void openShare(Context context, long[] collectionIds) {
        send(context, action("ACTION_DELETE_MI_COLLECTIONS", null).putExtra("EXTRA_COLLECTION_ID_ARRAY", collectionIds));
    }

    /** Marks the comments of a drive, or of one item in it when the item id is set, as seen. */
    public static void open(Context context, long miDriveId, Long mediaItemId) {
        Intent intent = action("ACTION_RESET_UNSEEN_COMMENTS", null).putExtra("EXTRA_MI_DRIVE_ID", miDriveId);
        if (mediaItemId != null) {
            intent.putExtra("EXTRA_MEDIA_ITEM_ID", mediaItemId.longValue());
        }
        send(context, intent);
    }

    /** Marks the comments of a drive as seen while its chat is shown. */
    public static void refreshChat(Context context, long miDriveId) {
        open(context, miDriveId, null);
    }

    public static void sendNewComment(Context context, long miDriveId, Long mediaItemId, String message) {
        Intent intent = action("ACTION_POST_MI_DRIVE_COMMENT", null)
                .putExtra("EXTRA_MI_DRIVE_ID", miDriveId)
                .putExtra("EXTRA_MESSAGE", message);
        if (mediaItemId != null) {
            intent.putExtra("EXTRA_MEDIA_ITEM_ID", mediaItemId.longValue());
        }
        send(context, intent);
    }

    /** Sends a comment whose post failed again; a null message keeps the stored text. */
    public static void openChat(Context context, long commentId, String message) {
        send(context, action("ACTION_RETRY_SEND_COMMENT", null)
                .putExtra("EXTRA_MI_DRIVE_COMMENT_ID", commentId)
                .putExtra("EXTRA_MESSAGE", message));
    }

    public static void editComment(Context context, long commentId, String message) {
        send(context, action("ACTION_EDIT_MI_DRIVE_COMMENT", null)
                .putExtra("EXTRA_MI_DRIVE_COMMENT_ID", commentId)
                .putExtra("EXTRA_MESSAGE", message));
    }

    public static void onCommentDeleted(Context context, long commentId) {
        send(context, action("ACTION_DELETE_MI_DRIVE_COMMENT", null).putExtra("EXTRA_MI_DRIVE_COMMENT_ID", commentId));
    }

    /** Creates a drive from the given arguments; the result comes back under requestId. */
    public static void navigateWith(Context context, String requestId, ActionArguments arguments) {
        send(context, action("ACTION_CREATE_MI_DRIVE", requestId).putExtra("EXTRA_ACTION_BUILDER", arguments.bundle));
    }

    /** Gives a drive that was just created the name entered for it. */
    public static void createMiDrive(Context context, long miDriveId, String name) {
        renameDrive(context, miDriveId, name);
    }

    public static void renameDrive(Context context, long miDriveId, String name) {
        send(context, action("ACTION_RENAME_MI_DRIVE", null)
                .putExtra("EXTRA_MI_DRIVE_ID", miDriveId)
                .putExtra("EXTRA_NAME", name));
    }

    public static void leaveMiDrive(Context context, long miDriveId) {
        send(context, action("ACTION_LEAVE_MI_DRIVE", null).putExtra("EXTRA_MI_DRIVE_ID", miDriveId));
    }

    public static void deleteMiDrive(Context context, long miDriveId) {
        send(context, action("ACTION_DELETE_MI_DRIVE", null).putExtra("EXTRA_MI_DRIVE_ID", miDriveId));
    }

    /** Turns down a pending invite by leaving the drive. */
    public static void rejectDriveInvite(Context context, long miDriveId) {
        leaveMiDrive(context, miDriveId);
    }

    public static void removeMember(Context context, long memberId) {
        send(context, action("ACTION_DELETE_MI_DRIVE_MEMBER", null).putExtra("EXTRA_MI_DRIVE_MEMBER_ID", memberId));
    }

    public static void requestJoinById(Context context, String requestId, long miDriveId) {
        send(context, action("ACTION_JOIN_MI_DRIVE", requestId).putExtra("EXTRA_MI_DRIVE_ID", miDriveId));
    }

    /** Joins by a link's cloud drive id and invite key. */
    public static void requestJoinByLink(Context context, String requestId, long miDriveCloudId, String inviteKey) {
        send(context, action("ACTION_JOIN_MI_DRIVE", requestId)
                .putExtra("EXTRA_MI_DRIVE_CLOUD_ID", miDriveCloudId)
                .putExtra("EXTRA_INVITE_KEY", inviteKey));
    }

    public static void sendInvites(Context context, long miDriveId, List<String> emails, String message) {
        send(context, action("ACTION_INVITE_MI_DRIVE_MEMBERS", null)
                .putExtra("EXTRA_MI_DRIVE_ID", miDriveId)
                .putExtra("EXTRA_EMAIL_ARRAY", emails.toArray(new String[0]))
                .putExtra("EXTRA_MESSAGE", message));
    }

    private static Intent action(String action, String requestId) {
        Intent intent = new Intent().setAction(action);
        if (requestId != null) {
            intent.putExtra("EXTRA_REQUEST_ID", requestId);
        }
        return intent;
    }

    private static void send(Context context, Intent intent) {
        context.startService(intent.setClass(context, ActionService.class));
    }
}
