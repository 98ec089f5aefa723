/*
 * Each method looks up a tag event by a fixed action name and casts it, unchecked, to the step
 * type its callers expect. Rename is the only one typed on a bare ActionRequest instead of a
 * CacheQuery of ActionRequest.
 */
package unnamed;

public class MediaActionFactory {
	public static ChainStep3<CacheQuery<ActionRequest>> createOp() {
		return (ChainStep3) MediaEvents.getTagEvent("Create");
	}

	public static ChainStep3<CacheQuery<ActionRequest>> deleteOp() {
		return (ChainStep3) MediaEvents.getTagEvent("Delete");
	}

	public static ChainStep3<ActionRequest> renameOp() {
		return (ChainStep3) MediaEvents.getTagEvent("Rename");
	}

	public static ChainStep3<CacheQuery<ActionRequest>> tagItemOp() {
		return (ChainStep3) MediaEvents.getTagEvent("Tag Item");
	}

	public static ChainStep3<CacheQuery<ActionRequest>> untagItemOp() {
		return (ChainStep3) MediaEvents.getTagEvent("Untag Item");
	}
}
