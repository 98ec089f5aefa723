package unnamed;

public class MediaActionFactory {
	/**
	 * Each factory passes a fixed label, spaces included, to MediaEvents.getTagEvent. renameOp
	 * alone is typed on ActionRequest rather than CacheQuery.
	 */
	public static ChainStep3<CacheQuery<ActionRequest>> createOp() {
		return MediaEvents.getTagEvent("Create");
	}

	public static ChainStep3<CacheQuery<ActionRequest>> deleteOp() {
		return MediaEvents.getTagEvent("Delete");
	}

	public static ChainStep3<ActionRequest> renameOp() {
		return MediaEvents.getTagEvent("Rename");
	}

	public static ChainStep3<CacheQuery<ActionRequest>> tagItemOp() {
		return MediaEvents.getTagEvent("Tag Item");
	}

	public static ChainStep3<CacheQuery<ActionRequest>> untagItemOp() {
		return MediaEvents.getTagEvent("Untag Item");
	}
}
