package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class TagsSchema {

	/**
	 * Columns register on TABLE as each static field initializes, in declaration order.
	 */
	public static final TableDef.TableBuilder TABLE = new TableDef.TableBuilder("tags");

	// tag id in local db
	public static final Column tagId = TABLE.idColumn("tag_id");
	// tag id in cloud
	public static final Column tagCloudId = TABLE.longColumn("tag_cloud_id");

	public static final Column state = TABLE.integerColumn("state");
	
	public static final Column tagName = TABLE.textColumn("tag_name");
	/**
	 * Declared as an int column, not text like tagName.
	 */
	public static final Column tagSyncName = TABLE.integerColumn("tag_sync_name");
	// normalized tag name
	public static final Column tagNormalizedName = TABLE.textColumn("tag_normalized_name");
	// number of items in tag
	public static final Column tagItemsCount = TABLE.integerColumn("tag_items_count");
	// number of items in corresponding cloud tag
	public static final Column cloudItemsCount = TABLE.integerColumn("cloud_items_count");
	// media item id for preview
	public static final Column previewMediaItemId = TABLE.longColumn("preview_media_item_id");
	public static final Column tagType = TABLE.integerColumn("tag_type");

	public static final Column hierarchyLevel = TABLE.integerColumn("hierarchy_level");

	// coordinates
	public static final Column tagLatitude = TABLE.realColumn("tag_latitude");
	public static final Column tagLongitude = TABLE.realColumn("tag_longitude");

	// covers
	public static final Column tagCoverMediumUrl = TABLE.textColumn("tag_cover_medium_url");
	public static final Column tagCoverLargeUrl = TABLE.textColumn("tag_cover_large_url");
	public static final Column tagCoverSmallUrl = TABLE.textColumn("tag_cover_small_url");

	public static final TableDef table;
	static {
		// This static block runs after every column field above, because static initializers run
		// in textual order. A column declared after this block would be left out of the built
		// table.
		table = TABLE.build();
	}

	public static SelectQuery openTable(SQLiteDatabase db) {
		return table.select(db);
	}

	public static TableDef getTable() {
		return table;
	}

	/**
	 * Pairs each tag row with the media row whose id equals the tag's preview media item id.
	 */
	public static Join createTagsQuery() {
		// A tag without a preview item on the device is listed too.
		return new Join(MediaColumns.getTable(), previewMediaItemId.eq(MediaColumns.ID), true);
	}
}
