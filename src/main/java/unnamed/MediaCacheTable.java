package unnamed;

/**
 * Simple metadata table for keeping track of size of cached files for each media item.
 */
public class MediaCacheTable
{
    /**
     * One row per media item, keyed by media_item_id. The table is built once into TABLE when the
     * class loads.
     */
    public static final TableDef.TableBuilder TABLE_NAME_INFO = new TableDef.TableBuilder("media_cache");
    public static final Column MEDIA_ITEM_ID = TABLE_NAME_INFO.idColumn("media_item_id");
    public static final Column CACHED_SIZE = TABLE_NAME_INFO.integerColumn("cached_size");
    public static final Column COMPLETE = TABLE_NAME_INFO.integerColumn("complete");

    public static final TableDef TABLE = TABLE_NAME_INFO.build();

    public static TableDef getTable()
    {
        return TABLE;
    }
}
