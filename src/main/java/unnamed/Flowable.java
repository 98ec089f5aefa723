package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A backpressured source of any number of items followed by completion or an error.
 *
 * @param <T> the item type
 */
public abstract class Flowable<T> implements Publisher<T> {

    @Override
    public final void subscribe(Subscriber<? super T> s) {
        if (s == null) {
            throw new NullPointerException("s is null");
        }
        subscribeActual(s);
    }

    /**
     * Runs the actual subscription logic for one subscriber.
     */
    public abstract void subscribeActual(Subscriber<? super T> s);

    // Sources

    /**
     * @return a Flowable of the sources' items, each source subscribed once the one before it
     * completed
     */
    @SafeVarargs
    public static <T> Flowable<T> concat(Publisher<? extends T>... sources) {
        return new ConcatArrayFlow<T>(sources, false);
    }

    /**
     * @return a Flowable that fails with the error for each subscriber
     */
    public static <T> Flowable<T> error(final Throwable error) {
        ObjectHelper.requireNonNull(error, "error is null");
        return new DeferredError<T>(() -> error);
    }

    /**
     * @return a Flowable that emits 0L after the delay on the scheduler, then completes
     */
    public static Flowable<Long> timer(final long delay, final TimeUnit unit, final Scheduler scheduler) {
        return new Flowable<Long>() {
            @Override
            public void subscribeActual(final Subscriber<? super Long> s) {
                final AtomicDisposable timer = new AtomicDisposable();
                s.onSubscribe(new Subscription() {
                    @Override
                    public void request(long n) {
                    }

                    @Override
                    public void cancel() {
                        timer.dispose();
                    }
                });
                timer.setDisposable(scheduler.scheduleDirect(() -> {
                    if (!timer.isDisposed()) {
                        s.onNext(0L);
                        s.onComplete();
                    }
                }, delay, unit));
            }
        };
    }

    /**
     * @return a Flowable whose items the generator emits, one call per requested item, from a
     * state that the supplier makes for each subscriber and the disposer receives at the end
     */
    public static <T, S> Flowable<T> generate(final Callable<S> initialState,
            final ThrowingBiConsumer<S, ObservableEmitter<T>> generator, final ThrowingConsumer<? super S> disposeState) {
        return new Flowable<T>() {
            @Override
            public void subscribeActual(Subscriber<? super T> s) {
                S state;
                try {
                    state = initialState.call();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    EmptySubscription.error(e, s);
                    return;
                }
                s.onSubscribe(new GeneratorSubscription<T, S>(s, generator, disposeState, state));
            }
        };
    }

    // Operators

    public final <R> Flowable<R> map(final ThrowingFunction<? super T, ? extends R> mapper) {
        final Flowable<T> source = this;
        return new Flowable<R>() {
            @Override
            public void subscribeActual(final Subscriber<? super R> s) {
                source.subscribe(new Relay<T, R>(s) {
                    @Override
                    public void onNext(T t) {
                        if (done) {
                            return;
                        }
                        R r;
                        try {
                            r = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null value");
                        } catch (Throwable e) {
                            fail(e);
                            return;
                        }
                        downstream.onNext(r);
                    }
                });
            }
        };
    }

    public final Flowable<T> filter(ThrowingPredicate<? super T> predicate) {
        return new FilterOperator<T>(this, predicate);
    }

    /**
     * @return a Flowable of this one's items, or of the one item given when this one completes
     * without any
     */
    public final Flowable<T> defaultIfEmpty(final T defaultItem) {
        ObjectHelper.requireNonNull(defaultItem, "defaultItem is null");
        final Flowable<T> source = this;
        return new Flowable<T>() {
            @Override
            public void subscribeActual(final Subscriber<? super T> s) {
                source.subscribe(new Relay<T, T>(s) {
                    public boolean hasItems;

                    @Override
                    public void onNext(T t) {
                        if (done) {
                            return;
                        }
                        hasItems = true;
                        downstream.onNext(t);
                    }

                    @Override
                    public void onComplete() {
                        if (!done && !hasItems) {
                            downstream.onNext(defaultItem);
                        }
                        super.onComplete();
                    }
                });
            }
        };
    }

    public final Flowable<T> doOnNext(final ThrowingConsumer<? super T> onNext) {
        final Flowable<T> source = this;
        return new Flowable<T>() {
            @Override
            public void subscribeActual(final Subscriber<? super T> s) {
                source.subscribe(new Relay<T, T>(s) {
                    @Override
                    public void onNext(T t) {
                        if (done) {
                            return;
                        }
                        try {
                            onNext.accept(t);
                        } catch (Throwable e) {
                            fail(e);
                            return;
                        }
                        downstream.onNext(t);
                    }
                });
            }
        };
    }

    /**
     * @return a Flowable of the items of every source the mapper gives for this one's items,
     * merged as they come; it completes once this source and all those have completed
     */
    public final <R> Flowable<R> flatMap(final ThrowingFunction<? super T, ? extends Publisher<? extends R>> mapper) {
        final Flowable<T> source = this;
        return new Flowable<R>() {
            @Override
            public void subscribeActual(final Subscriber<? super R> s) {
                source.subscribe(new MergeSubscriber<T, R>(s, mapper));
            }
        };
    }

    /**
     * @return a Flowable of one group per key, in the order the keys first come; each group is an
     * Observable of the values of its items, kept until it is subscribed
     */
    public final <K, V> Flowable<GroupedObservable<K, V>> groupBy(final ThrowingFunction<? super T, ? extends K> keySelector,
            final ThrowingFunction<? super T, ? extends V> valueSelector) {
        final Flowable<T> source = this;
        return new Flowable<GroupedObservable<K, V>>() {
            @Override
            public void subscribeActual(final Subscriber<? super GroupedObservable<K, V>> s) {
                source.subscribe(new Relay<T, GroupedObservable<K, V>>(s) {
                    public final java.util.Map<Object, Group<K, V>> groups = new java.util.LinkedHashMap<Object, Group<K, V>>();

                    @Override
                    public void onSubscribe(Subscription sub) {
                        super.onSubscribe(sub);
                        sub.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void request(long n) {
                        // The upstream is asked for all its items at once.
                    }

                    @Override
                    public void onNext(T t) {
                        if (done) {
                            return;
                        }
                        K key;
                        V value;
                        try {
                            key = keySelector.apply(t);
                            value = ObjectHelper.requireNonNull(valueSelector.apply(t), "The valueSelector returned a null value");
                        } catch (Throwable e) {
                            fail(e);
                            return;
                        }
                        Group<K, V> group = groups.get(key);
                        if (group == null) {
                            group = new Group<K, V>(key);
                            groups.put(key, group);
                            downstream.onNext(group);
                        }
                        group.onNext(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!done) {
                            for (Group<K, V> group : groups.values()) {
                                group.onError(e);
                            }
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        if (!done) {
                            for (Group<K, V> group : groups.values()) {
                                group.onComplete();
                            }
                        }
                        super.onComplete();
                    }
                });
            }
        };
    }

    /**
     * @return a Flowable of one group per key, in the order the keys first come
     */
    public final <K> Flowable<GroupedObservable<K, T>> groupBy(ThrowingFunction<? super T, ? extends K> keySelector) {
        return groupBy(keySelector, t -> t);
    }

    /**
     * @return a Flowable of the values of the Singles the mapper gives for the items, as they
     * succeed; it completes once this source and all those have ended
     */
    public final <R> Flowable<R> flatMapSingle(final ThrowingFunction<? super T, ? extends SingleSource<? extends R>> mapper) {
        return flatMap(t -> {
            final SingleSource<? extends R> single = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null SingleSource");
            return new Flowable<R>() {
                @Override
                public void subscribeActual(Subscriber<? super R> s) {
                    single.subscribe(new MaybeSubscriber<R>() {
                        public DeferredScalarSubscription<R> parent;

                        @Override
                        public void onSubscribe(final Disposable d) {
                            parent = new DeferredScalarSubscription<R>(s) {
                                private static final long serialVersionUID = 3491208713342532146L;

                                @Override
                                public void cancel() {
                                    super.cancel();
                                    d.dispose();
                                }
                            };
                            s.onSubscribe(parent);
                        }

                        @Override
                        public void onSuccess(R value) {
                            parent.complete(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            s.onError(e);
                        }
                    });
                }
            };
        });
    }

    /**
     * @return a Flowable of all the items in the comparator's order, once the source completes
     */
    public final Flowable<T> sorted(final java.util.Comparator<? super T> comparator) {
        final Flowable<List<T>> lists = new CollectFlowable<T, List<T>>(this, ArrayList::new, List::add);
        return lists.flatMap(list -> {
            java.util.Collections.sort(list, comparator);
            return new Flowable<T>() {
                @Override
                public void subscribeActual(Subscriber<? super T> s) {
                    s.onSubscribe(new Subscription() {
                        public boolean emitted;

                        @Override
                        public void request(long n) {
                            if (!emitted) {
                                emitted = true;
                                for (T t : list) {
                                    s.onNext(t);
                                }
                                s.onComplete();
                            }
                        }

                        @Override
                        public void cancel() {
                            emitted = true;
                        }
                    });
                }
            };
        });
    }

    /**
     * @return a Single of all the items in a list, once the source completes
     */
    public final Single<List<T>> toList() {
        return new LastItemSingle<List<T>>(new CollectFlowable<T, List<T>>(this, ArrayList::new, List::add));
    }

    /**
     * @return a Single of a map from each item's key to its value, the last item winning for a
     * key, once the source completes
     */
    public final <K, V> Single<java.util.Map<K, V>> toMap(final ThrowingFunction<? super T, ? extends K> keySelector,
            final ThrowingFunction<? super T, ? extends V> valueSelector) {
        return new LastItemSingle<java.util.Map<K, V>>(new CollectFlowable<T, java.util.Map<K, V>>(this, () -> new java.util.HashMap<K, V>(),
                (map, t) -> map.put(keySelector.apply(t), valueSelector.apply(t))));
    }

    /**
     * @return a Maybe of the first item, empty when the source completes without one
     */
    public final Maybe<T> firstElement() {
        return new ElementAtObservable<T>(this, 0L);
    }

    /**
     * @return a Single of the container, once the collector has put each item into it and the
     * source completed
     */
    public final <U> Single<U> collectInto(final U container, ThrowingBiConsumer<? super U, ? super T> collector) {
        return new LastItemSingle<U>(new CollectFlowable<T, U>(this, () -> container, collector));
    }

    /**
     * @return a Single of the reducer applied to the seed and each item in turn, once the source
     * completes
     */
    public final <R> Single<R> reduce(final R seed, final ThrowingBiFunction<R, ? super T, R> reducer) {
        return new LastItemSingle<R>(new CollectFlowable<T, AtomicReference<R>>(this, () -> new AtomicReference<R>(seed),
                (acc, t) -> acc.set(reducer.apply(acc.get(), t))).map(AtomicReference::get));
    }

    // Consuming

    /**
     * Subscribes and blocks until the first item or the end.
     * @return the first item; a source that completes empty throws NoSuchElementException
     */
    public final T blockingFirst() {
        BlockingSingleObserver<T> s = new BlockingSingleObserver<T>();
        subscribe(s);
        T v = s.blockingGet();
        if (v == null) {
            throw new NoSuchElementException();
        }
        return v;
    }

    /**
     * Subscribes and blocks until the first item or the end.
     * @return the first item, or the default when the source completes empty; an error is thrown
     */
    public final T blockingFirst(T defaultValue) {
        BlockingSingleObserver<T> s = new BlockingSingleObserver<T>();
        subscribe(s);
        T v = s.blockingGet();
        return v != null ? v : defaultValue;
    }

    /**
     * Subscribes and blocks until the source ends; an error is thrown.
     */
    public final void blockingSubscribe() {
        BlockingGetSubscriber<T> s = new BlockingGetSubscriber<T>() {
            @Override
            public void onNext(T t) {
            }

            @Override
            public void onError(Throwable t) {
                error = t;
                countDown();
            }
        };
        subscribe(s);
        s.blockingGet();
    }

    /**
     * Subscribes with an item callback; an error goes to RxErrors.
     */
    public final Disposable forEach(ThrowingConsumer<? super T> onNext) {
        return subscribe(onNext, error -> RxErrors.report(new OnErrorNotImplementedException(error)));
    }

    public final Disposable subscribe(ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError) {
        LambdaSubscriber<T> s = new LambdaSubscriber<T>(onNext, onError, () -> { }, sub -> sub.request(Long.MAX_VALUE));
        subscribe(s);
        return s;
    }

    // Subscribers

    /**
     * Hands every signal on to the downstream unchanged, with the upstream as its subscription;
     * the operators above override the item signal. fail cancels the upstream and ends with the
     * error.
     */
    public abstract static class Relay<T, R> implements Subscriber<T>, Subscription {
        public final Subscriber<? super R> downstream;
        public Subscription upstream;
        public boolean done;

        public Relay(Subscriber<? super R> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
            }
        }

        public void fail(Throwable e) {
            Exceptions.throwIfFatal(e);
            upstream.cancel();
            onError(e);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                RxErrors.report(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }

    /**
     * Subscribes to the source of each item and hands on all their items, one at a time, as they
     * come; it asks every source for all its items. The first error ends everything.
     */
    public static final class MergeSubscriber<T, R> implements Subscriber<T>, Subscription {
        public final Subscriber<? super R> downstream;
        public final ThrowingFunction<? super T, ? extends Publisher<? extends R>> mapper;
        public final List<Subscription> subscriptions = new ArrayList<Subscription>();
        public int active = 1;
        public boolean done;
        public boolean cancelled;

        public MergeSubscriber(Subscriber<? super R> downstream, ThrowingFunction<? super T, ? extends Publisher<? extends R>> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Subscription s) {
            synchronized (this) {
                subscriptions.add(s);
            }
            downstream.onSubscribe(this);
            s.request(Long.MAX_VALUE);
        }

        @Override
        public void onNext(T t) {
            Publisher<? extends R> inner;
            try {
                inner = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null Publisher");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                onError(e);
                return;
            }
            synchronized (this) {
                if (done) {
                    return;
                }
                active++;
            }
            inner.subscribe(new Subscriber<R>() {
                public Subscription upstream;

                @Override
                public void onSubscribe(Subscription s) {
                    boolean keep;
                    synchronized (MergeSubscriber.this) {
                        keep = !cancelled;
                        if (keep) {
                            subscriptions.add(s);
                            upstream = s;
                        }
                    }
                    if (keep) {
                        s.request(Long.MAX_VALUE);
                    } else {
                        s.cancel();
                    }
                }

                @Override
                public void onNext(R r) {
                    synchronized (MergeSubscriber.this) {
                        if (!done) {
                            downstream.onNext(r);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    MergeSubscriber.this.onError(e);
                }

                @Override
                public void onComplete() {
                    synchronized (MergeSubscriber.this) {
                        subscriptions.remove(upstream);
                    }
                    MergeSubscriber.this.onComplete();
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            synchronized (this) {
                if (done) {
                    RxErrors.report(e);
                    return;
                }
                done = true;
            }
            cancel();
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            synchronized (this) {
                if (done || --active != 0) {
                    return;
                }
                done = true;
            }
            downstream.onComplete();
        }

        @Override
        public void request(long n) {
            // Every source is asked for all its items at once.
        }

        @Override
        public void cancel() {
            List<Subscription> list;
            synchronized (this) {
                cancelled = true;
                list = new ArrayList<Subscription>(subscriptions);
                subscriptions.clear();
            }
            for (Subscription s : list) {
                s.cancel();
            }
        }
    }

    /**
     * Runs the generator once for each requested item, until it completes or fails or the
     * subscriber cancels; then hands the state to the disposer.
     */
    public static final class GeneratorSubscription<T, S> extends AtomicLong implements Subscription, ObservableEmitter<T> {
        private static final long serialVersionUID = 7565982551505011832L;

        public final Subscriber<? super T> downstream;
        public final ThrowingBiConsumer<S, ObservableEmitter<T>> generator;
        public final ThrowingConsumer<? super S> disposeState;
        public S state;
        public volatile boolean cancelled;
        public boolean terminate;
        public boolean hasNext;

        public GeneratorSubscription(Subscriber<? super T> downstream, ThrowingBiConsumer<S, ObservableEmitter<T>> generator,
                ThrowingConsumer<? super S> disposeState, S state) {
            this.downstream = downstream;
            this.generator = generator;
            this.disposeState = disposeState;
            this.state = state;
        }

        @Override
        public void request(long n) {
            if (!SubscriptionHelper.validate(n)) {
                return;
            }
            if (addRequested(n) != 0L) {
                return;
            }
            long e = 0L;
            S s = state;
            for (;;) {
                while (e != n) {
                    if (cancelled) {
                        state = null;
                        dispose(s);
                        return;
                    }
                    hasNext = false;
                    try {
                        generator.accept(s, this);
                    } catch (Throwable ex) {
                        Exceptions.throwIfFatal(ex);
                        cancelled = true;
                        state = null;
                        onError(ex);
                        dispose(s);
                        return;
                    }
                    if (terminate) {
                        cancelled = true;
                        state = null;
                        dispose(s);
                        return;
                    }
                    e++;
                }
                n = get();
                if (e == n) {
                    state = s;
                    n = addAndGet(-e);
                    if (n == 0L) {
                        break;
                    }
                    e = 0L;
                }
            }
        }

        /**
         * Adds n to the outstanding requests, capped at Long.MAX_VALUE.
         * @return the count before the addition
         */
        public long addRequested(long n) {
            for (;;) {
                long r = get();
                if (r == Long.MAX_VALUE) {
                    return Long.MAX_VALUE;
                }
                long u = r + n < 0L ? Long.MAX_VALUE : r + n;
                if (compareAndSet(r, u)) {
                    return r;
                }
            }
        }

        public void dispose(S s) {
            try {
                disposeState.accept(s);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxErrors.report(ex);
            }
        }

        @Override
        public void cancel() {
            if (!cancelled) {
                cancelled = true;
                if (addRequested(1) == 0L) {
                    S s = state;
                    state = null;
                    dispose(s);
                }
            }
        }

        @Override
        public void onNext(T t) {
            if (!terminate) {
                if (hasNext) {
                    onError(new IllegalStateException("onNext already called in this generate turn"));
                } else if (t == null) {
                    onError(new NullPointerException("onNext called with null"));
                } else {
                    hasNext = true;
                    downstream.onNext(t);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            if (terminate) {
                RxErrors.report(t);
            } else {
                terminate = true;
                downstream.onError(t == null ? new NullPointerException("onError called with null") : t);
            }
        }

        @Override
        public void onComplete() {
            if (!terminate) {
                terminate = true;
                downstream.onComplete();
            }
        }
    }

    /**
     * One group of Flowable.groupBy: keeps its values until its one observer subscribes, then hands
     * them on, and every later one as it comes.
     */
    public static final class Group<K, V> extends GroupedObservable<K, V> {
        public final List<Object> buffer = new ArrayList<Object>();
        public Observer<? super V> observer;

        public Group(K key) {
            super(key);
        }

        @Override
        public void subscribeActual(Observer<? super V> o) {
            List<Object> pending;
            synchronized (this) {
                if (observer != null) {
                    EmptyDisposable.errorObserver(new IllegalStateException("Only one observer allowed"), o);
                    return;
                }
                observer = o;
                pending = new ArrayList<Object>(buffer);
                buffer.clear();
                o.onSubscribe(Disposables.empty());
                for (Object signal : pending) {
                    deliver(o, signal);
                }
            }
        }

        public void onNext(V value) {
            signal(value);
        }

        public void onError(Throwable e) {
            signal(new SerializedObserver.ErrorNotification(e));
        }

        public void onComplete() {
            signal(Group.class);
        }

        public void signal(Object signal) {
            Observer<? super V> o;
            synchronized (this) {
                o = observer;
                if (o == null) {
                    buffer.add(signal);
                    return;
                }
                deliver(o, signal);
            }
        }

        @SuppressWarnings("unchecked")
        public void deliver(Observer<? super V> o, Object signal) {
            if (signal == Group.class) {
                o.onComplete();
            } else if (signal instanceof SerializedObserver.ErrorNotification) {
                o.onError(((SerializedObserver.ErrorNotification) signal).error);
            } else {
                o.onNext((V) signal);
            }
        }
    }

    /**
     * A Single of the one item that the source emits before it completes; a source that completes
     * empty fails with NoSuchElementException.
     */
    public static final class LastItemSingle<T> extends Single<T> {
        public final Flowable<T> source;

        public LastItemSingle(Flowable<T> source) {
            this.source = source;
        }

        @Override
        public void subscribeActual(final MaybeSubscriber<? super T> observer) {
            source.subscribe(new Subscriber<T>() {
                public T value;

                @Override
                public void onSubscribe(final Subscription s) {
                    observer.onSubscribe(new RunnableDisposable(s::cancel));
                    s.request(Long.MAX_VALUE);
                }

                @Override
                public void onNext(T t) {
                    value = t;
                }

                @Override
                public void onError(Throwable e) {
                    observer.onError(e);
                }

                @Override
                public void onComplete() {
                    if (value != null) {
                        observer.onSuccess(value);
                    } else {
                        observer.onError(new NoSuchElementException());
                    }
                }
            });
        }
    }
}
