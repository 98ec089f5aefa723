/*
 * Runs one sync pass that deletes text cards queued for removal. loadPendingDeletes reads a
 * pending card from the local database. deleteCardAsync asks the server to delete it, then removes
 * the local row on success or on an unexpected response. createPaint chains these steps, stops
 * when the sync context stops running, and maps the outcome to a SyncResult. It blocks the calling
 * thread until the chain finishes.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextCardDeleter implements PaintFactory {
	
	/**
	 * API client obtained once in the constructor; every server delete goes through it.
	 */
	public final FamilyDriveApi store;
	
	/**
	 * Ids of one pending card; the static getters are what the delete chain reads them through.
	 */
	public class CardRecord {
		
		public long driveItemId;
		public long localId;
		public String textCardId;
		
		public CardRecord(long driveItemId, String textCardId, long localId) {
			this.driveItemId = driveItemId;
			this.localId = localId;
			this.textCardId = textCardId;
		}
		
		public static long getLocalId(CardRecord x) {
			return x.localId;
		}
		
		public static String getTextCardId(CardRecord x) {
			return x.textCardId;
		}
		
		public static long getDriveItemId(CardRecord x) {
			return x.driveItemId;
		}
	}
	
	public TextCardDeleter() {
		this.store = ApiProvider.getUserService().getFamilyDriveApi();
	}
	
	@Override
	public SyncResult createPaint(SyncContext context) {
		// Mutable holder the lambdas can capture. Once set it stays set: later cards are skipped
		// and the pass reports Retry instead of Ok.
		final AtomicBoolean cancelled = new AtomicBoolean();
		return loadPendingDeletes(context)
				.takeWhile((card) -> {
					if (!context.isRunning()) {
						cancelled.set(true);
					}
					return !cancelled.get();
				})
				.flatMapCompletable((card) -> removeCard(context, card))
				.toSingle(() -> cancelled.get() ? SyncResult.Retry : SyncResult.Ok)
				.onErrorReturn((error) -> {
					// Errors reach here from loading or when handleDeleteError passes them on.
					// Auth errors map to ServerError and IO errors to NetworkError; anything else
					// is logged and reported as Ok.
					if (error instanceof AuthException) {
						return SyncResult.ServerError;
					}
					if (error instanceof IOException) {
						return SyncResult.NetworkError;
					}
					AppLog.error("SyncDeleteTextCards", "unexpected error", error);
					return SyncResult.Ok;
				})
				.blockingGet();
	}
	
	private CompletableSource removeCard(SyncContext context, CardRecord card) throws Exception {
		return deleteCardAsync(context, card);
	}
	
	/**
	 * Selects at most one drive item row (limit 1) whose desired state is 0, type is 2 and cloud
	 * id is set, and whose drive has desired state 1 and a member role of 0 or 1.
	 */
	public final Observable<CardRecord> loadPendingDeletes(SyncContext context) {
		
		SelectQuery query = DriveItemsTable.getTable()
				.select(context.getDatabase())
				// No media join: a text card has no media item, and an inner join would drop it.
				.join(DriveItemsTable.driveItemJoin(), DriveQueries.join());
		
		Flowable<CardRecord> q = query
				.where(DriveItemsTable.desiredStateColumn.in(0L)
						.and(DriveItemsTable.typeColumn.eq(2L))
						.and(DriveItemsTable.cloudIdColumn.isNotNull())
						.and(DriveQueries.desiredStateColumn.eq(1L))
						.and(DriveMemberTable.roleColumn.in(0L, 1L)))
				.limit(1)
				.observeList(new CursorReader<>(new Column[]{DriveItemsTable.driveItemIdColumn, DriveItemsTable.cloudIdColumn, DriveQueries.cloudIdColumn}))
				.map((c) -> {
					// Arguments are (id, cloud id, drive cloud id), so localId ends up holding the
					// drive's cloud id, which the server's path takes.
					return new CardRecord(
							c.getLong(DriveItemsTable.driveItemIdColumn),
							c.getString(DriveItemsTable.cloudIdColumn),
							c.getLong(DriveQueries.cloudIdColumn)
					);
				});
		return EventStream.create((StreamEmitter<CardRecord> emitter) -> {
			// Waits for the first record from the query, using null if it completes empty.
			CardRecord pending = q.blockingFirst(null);
			if (pending != null) {
				// A found card is emitted; otherwise the stream completes, so takeWhile sees no
				// card.
				emitter.emit(pending);
			} else {
				emitter.onComplete();
			}
		});
	}
	
	/**
	 * The server call takes the drive's cloud id (held in localId) and the card's cloud id.
	 * Success removes the local row, and the work is subscribed on the context's scheduler.
	 */
	public final Completable deleteCardAsync(SyncContext context, CardRecord card) {
		return store.deleteTextCard(CardRecord.getLocalId(card), CardRecord.getTextCardId(card))
				.doOnComplete(() -> {
					deleteLocally(card, context);
				})
				.onErrorComplete((error) -> handleDeleteError(context, card, error))
				.subscribeOn(context.getScheduler());
	}
	
	private void deleteLocally(CardRecord card, SyncContext context) throws Exception {
		AppLog.info("SyncDeleteTextCards", "removed text card id = "
				+ CardRecord.getTextCardId(card) + "; midrive id = " + CardRecord.getLocalId(card));
		removeLocalItem(context, CardRecord.getDriveItemId(card));
	}
	
	/**
	 * Returning true turns the error into completion; false passes it on to createPaint's mapping.
	 * Auth and IO errors are passed on and leave the row for a later pass. Unexpected responses
	 * drop the local row. Other errors are only logged and swallowed.
	 */
	private boolean handleDeleteError(SyncContext context, CardRecord card, Throwable error) throws Exception {
		if (error instanceof AuthException) {
			AppLog.info("SyncDeleteTextCards", "remove text card: server error: %s", ((AuthException) error).getDetails());
			return false;
		}
		if (error instanceof IOException) {
			AppLog.warn("SyncDeleteTextCards", "remove text card: network error", error);
			return false;
		}
		if (error instanceof UnexpectedResponseException) {
			AppLog.error("SyncDeleteTextCards", "remove text card: unexpected response: %s",((UnexpectedResponseException)error).getDetails());
			removeDriveItemRow(context, CardRecord.getDriveItemId(card));
			return true;
		}
		AppLog.error("SyncDeleteTextCards", "remove from drive error", error);
		return true;
	}
	
	/**
	 * Removes the single row through RemovalWriter inside a context task; used on the
	 * unexpected-response path.
	 */
	public final void removeDriveItemRow(SyncContext context, long driveItemId) {
		context.runTask((s, ud) -> {
			return RemovalWriter.removeItems(s, ud, Collections.singleton(driveItemId), false, true);
		});
	}
	
	/**
	 * Same removal as removeDriveItemRow, run after a successful server delete.
	 */
	public final void removeLocalItem(SyncContext context, long itemId) {
		context.runTask((s, ud) -> {
			return RemovalWriter.removeItems(s, ud, Collections.singleton(itemId), false, true);
		});
	}
}
