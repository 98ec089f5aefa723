/*
 * Serves the media tag tables through a content provider. buildUriMatcher maps two URI patterns to
 * query methods, and both methods run the same tags join through buildQuery. buildQuery applies
 * the caller's selection, grouping, sort order, limit and projection. The drive path narrows the
 * rows to one drive and to flag values 0 or 1.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.brirotix.provider.MMContentProvider;

/**
 * Поставщик информации, хранящейся в таблицах для тегов медиа.
 */
public final class MediaTagProvider {
	/**
	 * UriMatcher для запросов связанных с тегами медиа.
	 */
	static public ProviderRegistry buildUriMatcher() {
		final ProviderRegistry registry
				= new ProviderRegistry();
		// Registers the pattern for all tags. In the second pattern the '#' matches a numeric
		// segment, and queryTagsForDrive reads that segment back as the drive id.
		registry.addCursorSource("mi_drive_tags",
		                     MediaTagProvider::queryAllTags);
		registry.addCursorSource(
				"mi_drives/#/tags",
				MediaTagProvider::queryTagsForDrive);

		return registry;
	}

	public static Cursor buildQuery(
			final SelectQuery query, final QueryArgs queryArgs,
			final SqlExpression where) {
		return query
				.where(queryArgs.buildSelection(where))
				.groupBy(queryArgs.getGroupBy())
				.orderBy(queryArgs.getSortOrder())
				.limit(queryArgs.getLimit())
				.query(queryArgs.getProjection());
	}

	public static Cursor queryAllTags(final QueryArgs queryArgs) {
		final SelectQuery fullJoin = MiDriveTagsTable.getTable().select(queryArgs.getDatabase()).join(
				MiDriveTagsTable.tagsJoin());
		return buildQuery(fullJoin, queryArgs, null);
	}

	public static Cursor queryTagsForDrive(final QueryArgs queryArgs) {
		// Segment 1 of mi_drives/<id>/tags is the drive id. For example, mi_drives/42/tags gives
		// "42", which is compared against driveIdColumn as text.
		final String driveId = queryArgs.getPathSegment(1);
		final SqlExpression where = MiDriveTagsTable.driveIdColumn.eq(driveId)
				.and(MiDriveTagsTable.flagsColumn.in(1, 0));
		final SelectQuery fullJoin = MiDriveTagsTable.getTable().select(queryArgs.getDatabase()).join(
				MiDriveTagsTable.tagsJoin());
		return buildQuery(fullJoin, queryArgs, where);
	}

	/**
	 * @return Uri таблицы тегов
	 */
	public static Uri getTagsUri() {
		return TAGS_URI;
	}

	/**
	 * @return юри с путем к тэгам для диска
	 */
	public static Uri drivesTagsUri(final long driveId) {
		return MMContentProvider.buildUri("mi_drives/#/tags", driveId).build();
	}

	public static final Uri TAGS_URI = MMContentProvider.buildNotifyUri("mi_drive_tags");
}
