package unnamed;

/**
 * A launched coroutine that waits to be started: its block runs when start() is first called.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class LaunchCoroutine extends ThrowableHandler {

    public final SuspendBlock block;

    public LaunchCoroutine(Context2 parentContext, SuspendBlock block) {
        super(parentContext, false);
        this.block = block;
    }

    @Override
    public void onStart() {
        CoroutineStartKt.startCoroutine(block, this, this);
    }
}
