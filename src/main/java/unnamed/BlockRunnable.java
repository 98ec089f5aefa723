package unnamed;

/**
 * Adapts block to Runnable. Each run invokes it once.
 */
public final class BlockRunnable implements Runnable {

    public final Function0 block;

    public BlockRunnable(Function0 block) {
        this.block = block;
    }

    @Override
    public final void run() {
        block.invoke();
    }
}
