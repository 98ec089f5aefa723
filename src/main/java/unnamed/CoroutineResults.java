/*
 * Converts between a raw state value and a Result wrapper, with failures carried as HandledCause.
 * recoverStackTrace unwraps a HandledCause into a failed Result with its cause passed through
 * TraceRecovery.recover against the continuation, and wraps any other value as a success. The
 * other two methods go the other way and replace a failed Result with a HandledCause.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class CoroutineResults {

	public static final <T> Object recoverStackTrace(Object producer, ValueCallback2<? super T> uCont) {
		Object unwrap;

		Intrinsics.checkNotNullParameter(uCont, "uCont");

		if (producer instanceof HandledCause) {
			Result.Companion c = Result.Companion;

			unwrap = Result.constructorImpl(FailureFactory.createFailure(TraceRecovery.recover(((HandledCause) producer).cause, uCont)));

		} else {
			Result.Companion c = Result.Companion;

			unwrap = Result.constructorImpl(producer);
		}

		return unwrap;
	}

	public static final <T> Object wrapException(Object parameter) {
		Object invalid = parameter;
		// Successful values are returned unchanged; only a failure is replaced.
		Throwable end = Result.exceptionOrNull(invalid);
		if (end != null) {
			// Unlike recoverStackTraceFrom, the throwable is stored as it is, without
			// TraceRecovery.
			invalid = new HandledCause(end, false, 2, null);
		}

		return invalid;
	}

	public static final <T> Object recoverStackTraceFrom(Object o, Continuation<?> caller) {
		Intrinsics.checkNotNullParameter(caller, "caller");

		final Throwable error = Result.exceptionOrNull(o);
		if (error != null) {
			// The cause is rebuilt against the caller continuation before it is wrapped.
			o = new HandledCause(TraceRecovery.recover(error, caller), false, 2, null);
		}
		return o;
	}

}
