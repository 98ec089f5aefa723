/*
 * Flat-map shortcuts for sources that hold a single value. tryScalarSubscribe reads a Callable
 * source at once, maps the value to a Publisher, and either emits that Publisher's single value
 * through a ScalarSubscription or subscribes the subscriber to it directly. fromScalar wraps a
 * known value in ScalarFlatMapSource, which applies the mapper again on each subscription.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ScalarFlatMap
{
    @SuppressWarnings("unchecked")
    public static <T, U> Flowable<U> fromScalar(T value, final ThrowingFunction<? super T, ? extends Publisher<? extends U>> mapper) {
        return RxErrors.assemble(new ScalarFlatMapSource<T, U>(value, mapper));
    }

    /**
     * Returns true when the source was a Callable and the subscriber has been handled here,
     * whether by a value, an error or completion. It returns false when the caller must take the
     * normal subscription path.
     */
    @SuppressWarnings("unchecked")
    public static <T, R> boolean tryScalarSubscribe(Publisher<T> source,
                                                    Subscriber<? super R> subscriber,
                                                    ThrowingFunction<? super T, ? extends Publisher<? extends R>> mapper) {

        if (source instanceof Callable) {

            T t;

            try {
                t = ((Callable<T>)source).call();
            } catch (Throwable ex) {
                // Fatal errors are rethrown; any other error reaches the subscriber through
                // onError.
                Exceptions.throwIfFatal(ex);
                EmptySubscription.error(ex, subscriber);
                return true;
            }

            // A null from the Callable is treated as an empty source, and the subscriber is
            // completed at once.
            if (t == null) {
                EmptySubscription.complete(subscriber);
                return true;
            }

            Publisher<? extends R> r;

            try {
                r = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null Publisher");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                EmptySubscription.error(ex, subscriber);
                return true;
            }


            // The mapped Publisher is unwrapped the same way, so a scalar mapped to a scalar never
            // subscribes to anything upstream.
            if (r instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)r).call();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    EmptySubscription.error(ex, subscriber);
                    return true;
                }

                if (u == null) {
                    EmptySubscription.complete(subscriber);
                    return true;
                }

                subscriber.onSubscribe(new ScalarSubscription<R>(subscriber, u));
            } else {
                r.subscribe(subscriber);
            }

            return true;
        }

        return false;
    }

    /**
     * The mapper runs inside subscribeActual, so each subscription calls it again rather than once
     * when fromScalar builds the source.
     */
    public static final class ScalarFlatMapSource<T, R> extends Flowable<R> {

        public final T value;

        public final ThrowingFunction<? super T, ? extends Publisher<? extends R>> mapper;

        public ScalarFlatMapSource(T value, ThrowingFunction<? super T, ? extends Publisher<? extends R>> mapper) {
            this.value = value;
            this.mapper = mapper;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void subscribeActual(Subscriber<? super R> s) {
            Publisher<? extends R> p;

            try {
                p = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null Publisher");
            } catch (Throwable ex) {
                EmptySubscription.error(ex, s);
                return;
            }

            if (p instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)p).call();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    EmptySubscription.error(ex, s);
                    return;
                }

                if (u == null) {
                    EmptySubscription.complete(s);
                    return;
                }

                s.onSubscribe(new ScalarSubscription<R>(s, u));
            } else {
                p.subscribe(s);
            }
        }
    }

}
