package unnamed;

import java.util.concurrent.Callable;

public final class ScalarFlatMap
{
    @SuppressWarnings("unchecked")
    public static <T, U> Flowable<U> fromScalar(T value, final Function<? super T, ? extends Publisher<? extends U>> mapper) {
        return RxJavaPlugins.l(new ScalarFlatMapSource<T, U>(value, mapper));
    }

    /**
     * Returns true when the source is a Callable and the subscriber has already been handled:
     * failed, completed empty, given a scalar, or subscribed to the inner source. False means the
     * caller must subscribe normally.
     */
    @SuppressWarnings("unchecked")
    public static <T, R> boolean tryScalarSubscribe(Publisher<T> source,
                                                    Subscriber<? super R> subscriber,
                                                    Function<? super T, ? extends Publisher<? extends R>> mapper) {

        if (source instanceof Callable) {

            T t;

            try {
                t = ((Callable<T>)source).call();
            } catch (Throwable ex) {
                Exceptions.b(ex);
                EmptySubscription.b(ex, subscriber);
                return true;
            }

            // A null from the source is treated as an empty source, so the subscriber completes
            // with no item.
            if (t == null) {
                EmptySubscription.a(subscriber);
                return true;
            }

            Publisher<? extends R> r;

            try {
                r = ObjectHelper.e(mapper.apply(t), "The mapper returned a null Publisher");
            } catch (Throwable ex) {
                Exceptions.b(ex);
                EmptySubscription.b(ex, subscriber);
                return true;
            }


            // A Callable inner source is read directly and delivered as one scalar instead of
            // being subscribed to.
            if (r instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)r).call();
                } catch (Throwable ex) {
                    Exceptions.b(ex);
                    EmptySubscription.b(ex, subscriber);
                    return true;
                }

                if (u == null) {
                    EmptySubscription.a(subscriber);
                    return true;
                }

                subscriber.d(new ScalarSubscription<R>(subscriber, u));
            } else {
                r.e(subscriber);
            }

            return true;
        }

        return false;
    }

    public static final class ScalarFlatMapSource<T, R> extends Flowable<R> {

        public final T value;

        public final Function<? super T, ? extends Publisher<? extends R>> mapper;

        public ScalarFlatMapSource(T value, Function<? super T, ? extends Publisher<? extends R>> mapper) {
            this.value = value;
            this.mapper = mapper;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void d0(Subscriber<? super R> s) {
            Publisher<? extends R> p;

            try {
                // The mapper runs at subscription time, once per subscriber. A failure or a null
                // Publisher ends that subscriber with an error.
                p = ObjectHelper.e(mapper.apply(value), "The mapper returned a null Publisher");
            } catch (Throwable ex) {
                EmptySubscription.b(ex, s);
                return;
            }

            if (p instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)p).call();
                } catch (Throwable ex) {
                    Exceptions.b(ex);
                    EmptySubscription.b(ex, s);
                    return;
                }

                if (u == null) {
                    EmptySubscription.a(s);
                    return;
                }

                s.d(new ScalarSubscription<R>(s, u));
            } else {
                p.e(s);
            }
        }
    }

}
