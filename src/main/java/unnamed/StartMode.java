package unnamed;

import kotlin.jvm.internal.Intrinsics;

public enum StartMode {
	DEFAULT,
	LAZY,
	ATOMIC,
	UNDISPATCHED;

	/**
	 * Dispatches by mode; LAZY starts nothing here, as the coroutine is started later through its
	 * job. block and completion must be non-null; receiver is not checked.
	 */
	public final <R, T> void startCoroutine(SuspendBlock<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
		Intrinsics.checkNotNullParameter(block, "block");
		Intrinsics.checkNotNullParameter(completion, "completion");
        switch (this) {
            case DEFAULT:
                DispatchedStarter.start(block, receiver, completion);
                break;
            case LAZY:
                break;
            case ATOMIC:
                CoroutineStartKt.startCoroutine(block, receiver, completion);
                break;
            case UNDISPATCHED:
                AtomicStarter.start(block, receiver, completion);
                break;
            default:
                throw new UnexpectedStateException();
        }
	}

	/**
	 * Returns true only for LAZY.
	 */
	public final boolean isLazy() {
		return this == LAZY;
	}
}
