/*
 * Picks the matching tag with the lowest hierarchy level, marks it syncing and refreshes its items
 * with TagItemsRefresher, blocking until the stream ends. A network or server failure on a tag
 * ends the run with that result, a stopped sync context gives Retry, and any other error is logged
 * and reported as Ok.
 */
package unnamed;

public class RefreshChangedTagsTask implements PaintFactory {
    private static final String TAG = "RefreshChangedTags";

    @Override
    public SyncResult createPaint(SyncContext context) {
        return observeTagToRefresh(context)
                .doOnNext(tagId -> syncSelectedTag(context, tagId))
                .reduce(SyncResult.Ok, RefreshChangedTagsTask::keepResult)
                .onErrorReturn(t -> {
                    if (t instanceof RefreshException) {
                        return ((RefreshException) t).getResult();
                    }
                    AppLog.info(TAG, "unknown error", t);
                    return SyncResult.Ok;
                })
                .blockingGet();
    }

    public final Observable<Long> observeTagToRefresh(SyncContext context) {
        // At most one row is read per emission, lowest hierarchy level first, so a match at level
        // 20 is taken before one at level 30.
        SelectQuery query = TagsSchema.getTable().select(context.getDatabase())
                .where(TagsSchema.tagType.eq(1L)
                        .and(TagsSchema.hierarchyLevel.between(20L, 100L))
                        .and(TagsSchema.state.in(11, 0))
                        .and(TagsSchema.tagCloudId.isNotNull()))
                .orderBy(new OrderByClause(TagsSchema.hierarchyLevel).asc())
                .limit(1);

        return EventStream.create((StreamEmitter<Long> e) -> {
            // A stopped context fails the stream with Retry, which createPaint returns as its
            // result.
            if (!context.isRunning()) {
                throw new RefreshException(SyncResult.Retry);
            }

            Long tagId = query.queryLong(TagsSchema.tagId);

            if (tagId != null) {
                AppLog.debug(TAG, "selected tagId=%s", tagId);
                e.emit(tagId);
                return;
            }

            e.onComplete();
        });
    }

    public final void syncSelectedTag(SyncContext context, long tagId) throws RefreshException {
        SqlExpression state = TagsSchema.state;

        // The tag is marked syncing (bit 8) before its items refresh. A network or server failure
        // clears the bit again and ends the stream with that result. Other results leave it in the
        // syncing state.
        updateTagRecord(context, tagId, state.bitOr(8));
        SyncResult result = new TagItemsRefresher(tagId)
                .createPaint(context);

        if (result == SyncResult.NetworkError || result == SyncResult.ServerError) {
            updateTagRecord(context, tagId, state.bitAnd(~8));
            throw new RefreshException(result);
        }
    }

    /**
     * The expression is written as the new state inside a transaction, so bitOr(8) turns a stored
     * state of 0 into 8 rather than replacing it outright.
     */
    public final void updateTagRecord(SyncContext context, long tagId, SqlExpression state) {
        context.runInTransaction((db, error) -> TagsSchema.getTable().update(db)
                .setValues(new RowBuilder().addEntry(TagsSchema.state, state))
                .setWhere(TagsSchema.tagId.eq(tagId))
                .execute());
    }

    // Keeps the seed result; failing tags end the stream with an error instead.
    public static SyncResult keepResult(SyncResult result, Long tagId) throws Exception {
        return result;
    }

    /**
     * Checked carrier for a SyncResult, thrown through the stream and unwrapped in createPaint's
     * error handler.
     */
    public static class RefreshException extends Exception {
        public final SyncResult result;

        public RefreshException(SyncResult result) {
            this.result = result;
        }

        public SyncResult getResult() {
            return result;
        }
    }
}
