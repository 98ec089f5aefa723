package unnamed;

/**
 * Which id a picked media result carries: the item's cloud id or its local media item id.
 */
public enum MediaIdType {
	CLOUD_ID,
	MEDIA_ITEM_ID
}
