/*
 * A single-method interface that turns a SyncContext into a SyncResult.
 */
package unnamed;

public abstract interface PaintFactory {
	SyncResult createPaint(SyncContext context);
}
