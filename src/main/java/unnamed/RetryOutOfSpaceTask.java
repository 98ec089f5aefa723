package unnamed;

/**
 * Tries the uploads again that stopped because the server had no space left for them.
 */
public final class RetryOutOfSpaceTask implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext context) {
        context.getService(UploadProgress.class).clearOutOfSpace();
        context.syncManager.submitTask(ItemTypeRegistry.SEGMENTED_UPLOAD);
        return SyncResult.Ok;
    }
}
