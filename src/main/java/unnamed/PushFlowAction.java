/*
 * Queues a new PushFlowTask on the sync context each time it is called and reports Ok at once.
 */
package unnamed;

public class PushFlowAction implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        syncContext.enqueue(new PushFlowTask());
        return SyncResult.Ok;
    }
}
