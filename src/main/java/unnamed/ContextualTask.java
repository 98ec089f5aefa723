/*
 * Base Runnable that carries a delay and a DataProvider; the no-argument form uses zero delay and
 * the default provider, and a null provider throws.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContextualTask implements Runnable {

    public long delay;

    public DataProvider context;

    public ContextualTask(long delay, DataProvider taskContext) {
        Intrinsics.checkNotNullParameter(taskContext, "taskContext");
        this.delay = delay;
        this.context = taskContext;
    }

    public ContextualTask() {
        this(0, DataProviders.defaultProvider);
    }
}
