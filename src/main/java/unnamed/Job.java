/*
 * Declares a job element kept in a Context2 under the shared Key2 key, with cancellation,
 * completion listeners, child attachment and start. JobDefaults holds static helpers. Two of them
 * fill Kotlin-style default arguments from a bit mask and then forward to the instance method; the
 * rest forward context operations to Context2.Element.ElementOps.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CoroutineExceptionHandler;

public interface Job extends Context2.Element {
    /**
     * Every Job shares this single key instance.
     */
    Key2 key = Key2.INSTANCE; // Job Key

    Listener invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, Transformer<? super Throwable, UnitValue> handler);

    CancellationException getCancellationException();

    boolean isActive();

    void cancel(CancellationException cause);

    ThrowableFilter attachChild(RouteListener child);

    boolean start();

    final class JobDefaults {
        public static void  cancel(Job Job, CancellationException cause, int mask, Object handler){
            // Bit 1 of the mask means the caller omitted cause, so it becomes null.
            if ((mask & 1) != 0) {
                cause = null;
            }
            // A non-null trailing argument marks a super call with defaults, which is rejected
            // here.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cancel");
            } else {
                Job.cancel(cause);
            }
        }

        public static Listener  invokeOnCompletion(Job Job, boolean onCancelling, boolean invokeImmediately, Transformer handler, int mask, Object handler2){
            // Bit 1 sets onCancelling to its default of false and bit 2 sets invokeImmediately to
            // true; with mask 3 both are replaced and only the handler is kept.
            if ((mask & 1) != 0) {
                onCancelling = false;
            }

            if ((mask & 2) != 0) {
                invokeImmediately = true;
            }

            if (handler2 != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invokeOnCompletion");
            } else {
                return Job.invokeOnCompletion(onCancelling, invokeImmediately, handler);
            }
        }

        public static  <R> R  fold(Job Job, R initial, SuspendBlock<? super R, ? super Context2.Element, ? extends R> operation) {
            return (R)Context2.Element.ElementOps.fold(Job, initial, operation);
        }

        public static  <E extends Context2.Element> E  get(Job Job, Context2.Key2<E> key) {
            return (E)Context2.Element.ElementOps.get(Job, key);
        }

        public static  Context2  minusKey(Job Job, Context2.Key2<?> key)  {
            return Context2.Element.ElementOps.minusKey(Job, key);
        }

        public static  Context2  plus(Job job, Context2 context) {
            return Context2.Element.ElementOps.plus(job, context);
        }
    }

    final class Key2 implements Context2.Key2<Job> {
        /**
         * Singleton that Job.key refers to.
         */
        public static final Key2 INSTANCE = new Key2();

        static {
            CoroutineExceptionHandler.Key handler = CoroutineExceptionHandler.Key;
        }
    }
}
