/*
 * Fills a new SessionInfo with a drive and a member entry for that drive. loadInBackground ignores
 * the previous result and attempt count, marks the info valid, and runs loadDrive before
 * loadMember because the member query filters on the owner id of the drive that loadDrive found.
 * If no drive row exists, user stays null and loadMember returns at once, leaving credentials
 * unset.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

public class MiDriveMemberLoader extends AsyncLoader<SessionInfo> {

    public final long driveId;

    public MiDriveMemberLoader(Context context, long driveId) {
        super(context);
        this.driveId = driveId;
    }

    @Override
    public SessionInfo loadInBackground(SessionInfo result, int numberOfAttempts) {
        // A fresh object is built on every call, so nothing carries over from an earlier result.
        final SessionInfo info = new SessionInfo();
        info.valid = true;
        loadDrive(info);
        loadMember(info);
        return info;
    }

    /**
     * Only the first row of the item query is read; with no row, info.user is left unchanged and
     * the cursor is still closed in the finally block.
     */
    public final void loadDrive(SessionInfo info) {
        final Cursor c = new QueryBuilder()
                .setUri(CollectionSortColumns.DRIVES.itemUri(driveId))
                .queryDefaultUri(getContext().getContentResolver(), MediaContainer.PROJECTION);
        try {
            if (c.moveToNext()) info.user = MediaContainer.fromCursor(c);
        } finally {
            c.close();
        }
    }


    /**
     * Looks up the member row whose drive id is this drive and whose user id is the drive owner's
     * id; with no such row, credentials stay unset.
     */
    public final void loadMember(SessionInfo info) {
        if (info.user == null) {
            return;
        }
        final Cursor c = new QueryBuilder()
                .setUri(CollectionSortColumns.DRIVE_MEMBERS.uri)
                .whereLongEquals("mi_drive_member_mi_drive_id", driveId)
                .whereLongEquals("mi_drive_member_user_id", info.user.getOwnerId())
                .queryDefaultUri(getContext().getContentResolver(), ArrayUtils.toStringArray(AlbumEntry.PROJECTION));
        try {
            if (c.moveToNext()) {
                info.credentials = AlbumEntry.fromCursor(c);
            }
        } finally {
            c.close();
        }
    }
}
