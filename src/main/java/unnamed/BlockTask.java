package unnamed;

public final class BlockTask extends ContextualTask {

    public final Runnable block;

    public BlockTask(Runnable block, long delay, DataProvider taskContext) {
        super(delay, taskContext);

        this.block = block;
    }

    @Override
    public void run() {
        try {
            this.block.run();
        } finally {
            // Runs in finally, so this call on context happens even when the block throws.
            this.context.reset();
        }
    }

    @Override
    public String toString() {
        return "Task[" + DebugStrings.getClassSimpleName(block) + "@" + DebugStrings.getHexAddress(block) + ", " + delay + ", " + context + "]";
    }
}
