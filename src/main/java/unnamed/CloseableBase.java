/*
 * Abstract type joining ContinuationDispatcher with Closeable and adding no members.
 */
package unnamed;

import java.io.Closeable;

public abstract class CloseableBase extends ContinuationDispatcher implements Closeable {}
