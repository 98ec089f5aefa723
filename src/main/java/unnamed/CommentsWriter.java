/*
 * Writes a drive's remote comment list into the local SQLite tables. It first resolves the local
 * drive id and loads that drive's stored comments and members, keyed by id. It then walks the
 * incoming comments once, saving each referenced media item, contributor and comment at most once
 * per id. Afterwards the map of comments loaded before the walk is handed to
 * deleteDeletedComments. Finally the drive's unseen-comment counter is recomputed.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CommentsWriter implements DatabaseAction {
    public final long driveId;
    public final DriveComments comments;

    public CommentsWriter(long driveId, DriveComments comments) {
        this.driveId = driveId;
        this.comments = comments;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        // A null payload or a null list is treated as empty, so stale-comment cleanup and the
        // unseen-count update still run.
        List<CommentData> comments = this.comments != null ? this.comments.comments : null;
        if (comments == null) {
            comments = Collections.emptyList();
        }

        // One ContentValues instance is shared by every member and comment upsert in the loop.
        ContentValues cv = new ContentValues();
        long miDriveId = MiDriveRepository.getLocalDriveId(db, callback, driveId);
        HashMap<Long, MediaFileMeta> existingComments =
                DriveCommentsDao.queryCommentsByMiDriveId(db, miDriveId);
        HashSet<Long> seenComments = new HashSet<>(comments.size());
        HashMap<Long, MediaItemRow> existingMembers = MemberSync.loadMembersForDrive(db, miDriveId);
        HashSet<Long> seenContributors = new HashSet<>();
        // Caches the local media item id for each remote fileId. For example, three comments on
        // file 7 cause saveMediaItem to run once, and all three share the returned id.
        HashMap<Long, Long> mediaIds = new HashMap<>();
        for (CommentData comment : comments) {
            if (comment == null) {
                continue;
            }

            Long mediaItemId = null;
            RemoteMediaItem mediaItem = comment.mediaItem;
            if (mediaItem != null) {
                Long fileId = mediaItem.fileId;
                mediaItemId = mediaIds.get(fileId);
                if (mediaItemId == null) {
                    mediaItemId = SyncHelper.saveMediaItem(db, callback, comment.mediaItem, 3);
                    mediaIds.put(fileId, mediaItemId);
                }
            }

            Contributor member = comment.contributor;
            if (member != null) {
                Long memberId = member.contributorId;
                // add returns false for a contributor id already seen, so each contributor is
                // upserted only on its first appearance in this batch.
                if (seenContributors.add(memberId)) {
                    MemberSync.upsertMember(db, callback, cv, miDriveId,
                            existingMembers.get(memberId), comment.contributor);
                }
            }

            Long commentId = comment.id;
            // A comment id repeated in the payload is written only once, and its first occurrence
            // wins.
            if (seenComments.add(commentId)) {
                DriveCommentsDao.upsertComment(db, callback, cv, miDriveId,
                        existingComments.get(commentId), comment, mediaItemId);
            }
        }

        // Runs after every upsert in the loop has been attempted.
        DriveCommentsDao.deleteDeletedComments(db, callback, existingComments);
        updateUnseenCount(db, miDriveId);
    }

    /**
     * Counts this drive's comments whose is_new flag is nonzero, subtracts
     * mi_drive_locally_viewed_comments, and stores the result, clamped at zero, as
     * mi_drive_unseen_comments. For example, 5 new comments and 7 locally viewed give -2, so 0 is
     * stored.
     */
    public final void updateUnseenCount(SQLiteDatabase db, long miDriveId) {
        int count = new QueryBuilder()
                .setTable("mi_drive_comments")
                .whereLongEquals("mi_drive_comment_mi_drive_id", miDriveId)
                .whereNotZero("mi_drive_comment_is_new")
                .countDefaultTable(db);

        int locallyViewed;
        Cursor c = new QueryBuilder()
                .setTable("mi_drives")
                .whereLongEquals("mi_drive_id", miDriveId)
                .queryTable(db, new String[]{"mi_drive_locally_viewed_comments"});
        try {
            // If no drive row matches, the locally viewed count is taken as 0.
            locallyViewed = c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }

        count -= locallyViewed;
        // When the result is below zero, zero is stored.
        ContentValues invalidation = new ContentValues();
        invalidation.put("mi_drive_unseen_comments", Math.max(count, 0));
        new QueryBuilder()
                .setTable("mi_drives")
                .whereLongEquals("mi_drive_id", miDriveId)
                .updateTable(db, invalidation);
    }
}
