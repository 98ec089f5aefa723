package unnamed;

/**
 * Adapts block to Runnable. Each run invokes it once.
 */
public final class BlockRunnable implements Runnable {

    public final gv6 block;

    public BlockRunnable(gv6 block) {
        this.block = block;
    }

    @Override
    public final void run() {
        block.invoke();
    }
}
