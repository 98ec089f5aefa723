/*
 * Pushes pending member role changes to the server one row at a time and clears each row's pending
 * sync flag in the local database. createPaint blocks on one chain: queryMembers reads at most one
 * row whose sync column is nonzero, syncMemberRole sends it through changeRole, and on success or
 * on a non-network, non-auth failure updateRoleInDb sets the flag back to 0. Auth and IO failures
 * leave the flag set, so the same row is picked again on a later run, and they become ServerError
 * or NetworkError. If the sync context has stopped running, the row is dropped and the result is
 * Retry.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChangeMemberRoleSync implements PaintFactory {

    public MemberRoleApi syncRepository;

    public ChangeMemberRoleSync() {
        this.syncRepository = ApiProvider.getUserService().getMemberRoleApi();
    }

    @Override
    public SyncResult createPaint(final SyncContext context) {
        // Set from inside the filter when the context is no longer running; once set it rejects
        // the row and makes toSingle report Retry instead of Ok. queryMembers emits at most one
        // row, so the filter runs at most once per call.
        final AtomicBoolean retryRequested = new AtomicBoolean();
        return queryMembers(context.getDatabase())
                .filter(memberRow -> {
                    if (!context.isRunning()) {
                        retryRequested.set(true);
                    }
                    return !retryRequested.get();
                })
                .flatMapCompletable(memberRow -> syncMember(context, memberRow))
                .toSingle(() -> retryRequested.get() ? SyncResult.Retry : SyncResult.Ok)
                .onErrorReturn(throwable -> {
                    if (throwable instanceof AuthException) {
                        return SyncResult.ServerError;
                    }

                    if (throwable instanceof IOException) {
                        return SyncResult.NetworkError;
                    }

                    // Any other error is logged and the run still reports Ok.
                    AppLog.error("SyncChangeMemberRole", "unexpected error", throwable);
                    return SyncResult.Ok;
                })
                .blockingGet();
    }

    private Completable syncMember(SyncContext context, MemberRow memberRow) throws Exception {
        return syncMemberRole(context, memberRow);
    }

    /**
     * When changeRole fails, a true result from onRoleChangeError turns the error into normal
     * completion, and a false one passes it on to createPaint. doOnComplete runs only on success,
     * so the flag is cleared there only after the server accepted the change.
     */
    public final Completable syncMemberRole(final SyncContext syncContext, final MemberRow memberRow) {
        return syncRepository
                .changeRole(memberRow.role, memberRow.joinedAt, memberRow.groupId)
                .doOnComplete(() -> onRoleChanged(memberRow, syncContext))
                .onErrorComplete(throwable -> onRoleChangeError(syncContext, memberRow, throwable));
    }

    private void onRoleChanged(MemberRow memberRow, SyncContext syncContext) throws Exception {
        AppLog.info("SyncChangeMemberRole", "changed role for member id=%s", memberRow.memberId);
        updateRoleInDb(syncContext, memberRow.memberId);
    }

    // Returns true when the error is handled and the member's pending flag is cleared.
    private boolean onRoleChangeError(SyncContext syncContext, MemberRow memberRow, Throwable throwable) throws Exception {
        // Auth and network failures return false without touching the database, so the row keeps
        // its nonzero flag and the error reaches createPaint.
        if (throwable instanceof AuthException) {
            AuthException authException = (AuthException) throwable;
            AppLog.info("SyncChangeMemberRole", "server error: %s", authException.getError());
            return false;
        } else if (throwable instanceof IOException) {
            AppLog.info("SyncChangeMemberRole", "network error", throwable);
            return false;
        } else if (throwable instanceof UnexpectedResponseException) {
            UnexpectedResponseException unexpectedResponseException = (UnexpectedResponseException) throwable;
            AppLog.error("SyncChangeMemberRole", "unexpected response: %s", unexpectedResponseException.getResponse());
            updateRoleInDb(syncContext, memberRow.memberId);
        } else {
            AppLog.error("SyncChangeMemberRole", "unexpected error", throwable);
            updateRoleInDb(syncContext, memberRow.memberId);
        }

        return true;
    }

    /**
     * Writes 0 into the sync column of the row with memberId inside context.runInTransaction, then
     * notifies the drive members URI so observers of that list reload. The RowBuilder is filled
     * before the transaction and only read inside it.
     */
    public final void updateRoleInDb(SyncContext context, final long memberId) {
        final RowBuilder rowBuilder = new RowBuilder();
        rowBuilder.addLong(DriveMemberTable.syncRoleColumn, 0L);
        context.runInTransaction((db, callback) -> {
            DriveMemberTable.getSchema()
                .update(db)
                .setWhere(DriveMemberTable.idColumn.eq(memberId))
                .setValues(rowBuilder)
                .execute();
            callback.notifyChange(CollectionSortColumns.DRIVE_MEMBERS.uri);
        });
    }

    /**
     * Selects rows with a nonzero sync column, limited to one, projecting id, cloud id, role and
     * the drive's cloud id, and maps each record through readMember. The query runs only when the
     * Maybe is subscribed, and each createPaint call subscribes once.
     */
    public final Maybe<MemberRow> queryMembers(SQLiteDatabase db) {
        Flowable<MemberRow> query =
                DriveMemberTable.getSchema()
                        .select(db)
                        .join(DriveMemberTable.newQuery())
                        .where(DriveMemberTable.syncRoleColumn.notEq(0))
                        .limit(1)
                        .observeList(new FileRecord(new Column[]{DriveMemberTable.idColumn, DriveMemberTable.cloudIdColumn, DriveMemberTable.roleColumn, DriveQueries.cloudIdColumn}))
                        .map(row -> readMember(row));
        return Maybe.create(emitter -> {
            // blockingFirst(null) yields null when the query emits nothing, and the Maybe then
            // completes empty, which createPaint turns into Ok or Retry.
            MemberRow memberRow = query.blockingFirst(null);
            if (memberRow != null) {
                emitter.onSuccess(memberRow);
            } else {
                emitter.onComplete();
            }
        });
    }

    private MemberRow readMember(FileRecord row) throws Exception {
        // Index 3 is the drive's cloud id, the fourth column of the projection (id, cloudId, role,
        // drive cloud id), which changeRole takes as joinedAt.
        return new MemberRow(row, row.getCursor().getLong(3));
    }

    /**
     * Turns a stored role number into the name sent to changeRole: 1 gives "coowner", 2 gives
     * "contributor", and any other value, for example 3, gives null.
     */
    public final String roleName(int role) {
        switch (role) {
            case 1: return "coowner";
            case 2: return "contributor";
            default: return null;
        }
    }

    /**
     * Not static, because its constructor calls the outer instance's roleName.
     */
    public class MemberRow {

        public long memberId;
        public String role;
        public long groupId;
        public long joinedAt;

        public MemberRow(FileRecord row, long joinedAt) {
            this.memberId = row.getId();
            // The numeric role is read through the record's count accessor and converted by
            // roleName.
            this.role = roleName(row.getCount());
            this.groupId = row.getParentId();
            this.joinedAt = joinedAt;
        }
    }
}
