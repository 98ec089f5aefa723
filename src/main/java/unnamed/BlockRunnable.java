/*
 * Runnable wrapper whose run simply calls invoke on its stored Supplier.
 */
package unnamed;

public final class BlockRunnable implements Runnable {

    public final Supplier block;

    public BlockRunnable(Supplier block) {
        this.block = block;
    }

    @Override
    public final void run() {
        block.invoke();
    }
}
