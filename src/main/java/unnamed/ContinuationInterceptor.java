package unnamed;

/**
 * The context element that wraps continuations, for instance to resume them on a dispatcher's
 * thread. A context holds at most one, under Key.
 */
public interface ContinuationInterceptor extends Context2.Element {

    Key Key = new Key();

    <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation);

    void releaseInterceptedContinuation(Continuation<?> continuation);

    final class Key implements Context2.Key2<ContinuationInterceptor> {
    }

    /**
     * The element behaviour that interceptors share.
     */
    final class DefaultImpls {
        public static <E extends Context2.Element> E get(ContinuationInterceptor $this, Context2.Key2<E> key) {
            return Context2.Element.ElementOps.get($this, key);
        }

        public static Context2 minusKey(ContinuationInterceptor $this, Context2.Key2<?> key) {
            return Context2.Element.ElementOps.minusKey($this, key);
        }
    }
}
