/*
 * Reactive base type: subscribe checks the observer and passes it to subscribeActual, which each
 * source or operator implements by building an observer or disposable for that one subscription
 * and wiring it between upstream and downstream. Static factories create sources, and instance
 * operators wrap this Observable in a new one that subscribes to it only when it is itself
 * subscribed. The subscribe overloads end a chain with callbacks. The nested classes hold the
 * shared state of the more involved operators: merge and combine keep their disposables and
 * counters under a lock, and observeOn serializes signals through a queue drained on a scheduler
 * worker.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A source of any number of items followed by completion or an error, delivered to an Observer.
 *
 * @param <T> the item type
 */
public abstract class Observable<T> implements ObservableSource<T> {

    @Override
    public final void subscribe(Observer<? super T> observer) {
        // Rejecting null here lets every subscribeActual assume a non-null observer.
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    /**
     * Runs the actual subscription logic for one observer.
     */
    public abstract void subscribeActual(Observer<? super T> observer);

    // Sources

    /**
     * @return an Observable whose observers each run the action, which emits through the
     * emitter; an exception it throws becomes the error
     */
    public static <T> Observable<T> create(final ThrowingEmitter<T> source) {
        return new Observable<T>() {
            @Override
            public void subscribeActual(Observer<? super T> observer) {
                CreateEmitter<T> parent = new CreateEmitter<T>(observer);
                // onSubscribe comes before the action runs, so the observer already holds the
                // emitter and can dispose it while items are still being emitted.
                observer.onSubscribe(parent);
                try {
                    source.subscribe(parent);
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    parent.onError(e);
                }
            }
        };
    }

    /**
     * @return an Observable that, once both sources have given an item, emits the combiner's
     * result for the latest item of each whenever either gives one; the first error ends it, and
     * it completes once both sources have completed
     */
    public static <T1, T2, R> Observable<R> combineLatest(final ObservableSource<? extends T1> source1,
            final ObservableSource<? extends T2> source2,
            final ThrowingBiFunction<? super T1, ? super T2, ? extends R> combiner) {
        return new Observable<R>() {
            @Override
            public void subscribeActual(Observer<? super R> observer) {
                CombineLatestCoordinator<T1, T2, R> parent = new CombineLatestCoordinator<T1, T2, R>(observer, combiner);
                observer.onSubscribe(parent);
                // Each Inner carries its index, 0 or 1, so the coordinator knows which slot an
                // item fills. source1 is subscribed first, so any items it gives synchronously are
                // only stored until source2 gives one.
                source1.subscribe(parent.new Inner<T1>(0));
                source2.subscribe(parent.new Inner<T2>(1));
            }
        };
    }

    @SuppressWarnings("unchecked")
    public static <T> Observable<T> empty() {
        return (Observable<T>) EmptySource.INSTANCE;
    }

    /**
     * @return an Observable that emits the one item and completes
     */
    public static <T> Observable<T> just(T item) {
        // A null item fails here, when the Observable is built, rather than at subscription.
        return new JustSource<T>(ObjectHelper.requireNonNull(item, "item is null"));
    }

    @SafeVarargs
    public static <T> Observable<T> fromArray(T... items) {
        // Arrays.asList wraps the array without copying it, so changes made to the array before
        // subscription show up in the emitted items.
        return fromIterable(Arrays.asList(items));
    }

    /**
     * @return an Observable that emits the items in order, then completes
     */
    public static <T> Observable<T> fromIterable(final Iterable<? extends T> source) {
        return new Observable<T>() {
            @Override
            public void subscribeActual(Observer<? super T> observer) {
                AtomicDisposable d = new AtomicDisposable();
                observer.onSubscribe(d);
                try {
                    Iterator<? extends T> it = source.iterator();
                    // Disposal is checked before each item, so an observer that disposes inside
                    // onNext stops the iteration. A null element throws inside the try and ends
                    // the stream with an error.
                    while (!d.isDisposed() && it.hasNext()) {
                        observer.onNext(ObjectHelper.requireNonNull(it.next(), "The iterator returned a null value"));
                    }
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    if (!d.isDisposed()) {
                        observer.onError(e);
                    }
                    return;
                }
                if (!d.isDisposed()) {
                    observer.onComplete();
                }
            }
        };
    }

    /**
     * @return an Observable that emits 0 after the delay on the computation scheduler, then
     * completes
     */
    public static Observable<Long> timer(long delay, TimeUnit unit) {
        return timer(delay, unit, IoScheduler.computation());
    }

    /**
     * @return an Observable that emits 0 after the delay on the scheduler, then completes
     */
    public static Observable<Long> timer(final long delay, final TimeUnit unit, final Scheduler scheduler) {
        return new Observable<Long>() {
            @Override
            public void subscribeActual(final Observer<? super Long> observer) {
                final AtomicDisposable task = new AtomicDisposable();
                observer.onSubscribe(task);
                // The scheduled task goes into the disposable handed downstream, so disposing
                // before the delay ends cancels it. Disposal is checked again between onNext and
                // onComplete, because onNext may dispose.
                task.setDisposable(scheduler.scheduleDirect(() -> {
                    if (!task.isDisposed()) {
                        observer.onNext(0L);
                        if (!task.isDisposed()) {
                            observer.onComplete();
                        }
                    }
                }, delay, unit));
            }
        };
    }

    /**
     * @return an Observable that emits 0, 1, 2 and so on, one every period, on the scheduler
     */
    /**
     * @return an Observable that emits 0, 1, 2 and so on: the first after the initial delay, then
     * one every period, on the scheduler
     */
    public static Observable<Long> interval(long initialDelay, long period, TimeUnit unit, Scheduler scheduler) {
        // TimerObservable takes the initial delay and then the period; the overload below passes
        // the period for both, so its first item comes after one full period.
        return new TimerObservable(initialDelay, period, unit, scheduler);
    }

    public static Observable<Long> interval(long period, TimeUnit unit, Scheduler scheduler) {
        return new TimerObservable(period, period, unit, scheduler);
    }

    // Operators

    /**
     * @return an Observable of the items of every source the mapper gives for this one's items,
     * merged as they come; it completes once this source and all those have completed
     */
    public final <R> Observable<R> flatMap(final ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper) {
        final Observable<T> source = this;
        return new Observable<R>() {
            @Override
            public void subscribeActual(final Observer<? super R> observer) {
                // MergeObserver observes the upstream and is also the disposable handed
                // downstream, so it tracks the upstream and every inner subscription.
                source.subscribe(new MergeObserver<T, R>(observer, mapper));
            }
        };
    }

    /**
     * @return an Observable that relays items while the predicate accepts them, then completes
     */
    public final Observable<T> takeWhile(final ThrowingPredicate<? super T> predicate) {
        final Observable<T> source = this;
        return new Observable<T>() {
            @Override
            public void subscribeActual(final Observer<? super T> observer) {
                source.subscribe(new Observer<T>() {
                    public Disposable upstream;
                    public boolean done;

                    @Override
                    public void onSubscribe(Disposable d) {
                        upstream = d;
                        // The upstream disposable is passed straight on, so disposing downstream
                        // disposes the source directly.
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onNext(T t) {
                        if (done) {
                            return;
                        }
                        boolean keep;
                        // A throwing predicate disposes the upstream and ends the stream with that
                        // error; onError then sets done, so later signals are dropped.
                        try {
                            keep = predicate.test(t);
                        } catch (Throwable e) {
                            Exceptions.throwIfFatal(e);
                            upstream.dispose();
                            onError(e);
                            return;
                        }
                        if (keep) {
                            observer.onNext(t);
                        } else {
                            // The first rejected item is not relayed: done is set, the source is
                            // disposed and the downstream completes. For example, items 1, 2, 5, 3
                            // with x < 4 give 1, 2 and then completion.
                            done = true;
                            upstream.dispose();
                            observer.onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (done) {
                            // An error that arrives after termination cannot go downstream, so it
                            // is reported to RxErrors.
                            RxErrors.report(e);
                            return;
                        }
                        done = true;
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        if (!done) {
                            done = true;
                            observer.onComplete();
                        }
                    }
                });
            }
        };
    }

    /**
     * @return an Observable that emits, once each period, the latest item that came in it,
     * timed on the computation scheduler
     */
    public final Observable<T> sample(long period, TimeUnit unit) {
        return new SampleObservable<T>(this, period, unit, IoScheduler.computation(), false);
    }

    /**
     * @return an Observable that drops each item equal to the one before it
     */
    public final Observable<T> distinctUntilChanged() {
        final Observable<T> source = this;
        return new Observable<T>() {
            @Override
            public void subscribeActual(final Observer<? super T> observer) {
                source.subscribe(new Observer<T>() {
                    public T last;
                    public boolean hasLast;

                    @Override
                    public void onSubscribe(Disposable d) {
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onNext(T t) {
                        // Items are compared with equals, and two nulls count as equal; for
                        // example, 1, 1, 2, 2, 1 gives 1, 2, 1. The first item always passes
                        // because hasLast starts false.
                        boolean same = hasLast && (last == null ? t == null : last.equals(t));
                        last = t;
                        hasLast = true;
                        if (!same) {
                            observer.onNext(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                });
            }
        };
    }

    /**
     * @return a Single of all the items in a list in the comparator's order, once the source
     * completes
     */
    public final Single<List<T>> toSortedList(final java.util.Comparator<? super T> comparator) {
        return toList().map(list -> {
            // Collections.sort sorts the collected list in place and that same list is emitted.
            // The sort is stable, so equal items keep their arrival order.
            java.util.Collections.sort(list, comparator);
            return list;
        });
    }

    /**
     * @return an Observable of this one's items, then, once it completed, the other's
     */
    public final Observable<T> concatWith(final ObservableSource<? extends T> other) {
        final Observable<T> source = this;
        return new Observable<T>() {
            @Override
            public void subscribeActual(final Observer<? super T> observer) {
                // One disposable is handed downstream for the whole concatenation. It is given the
                // first source's disposable and later the second's, so downstream disposes
                // whichever source it was last given.
                final AtomicDisposable current = new AtomicDisposable();
                source.subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        current.setDisposable(d);
                        observer.onSubscribe(current);
                    }

                    @Override
                    public void onNext(T t) {
                        observer.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        // If the downstream disposed during the first source, the second source is
                        // never subscribed.
                        if (current.isDisposed()) {
                            return;
                        }
                        other.subscribe(new Observer<T>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // The second source's onSubscribe is not passed to the downstream,
                                // which already holds the shared disposable.
                                current.setDisposable(d);
                            }

                            @Override
                            public void onNext(T t) {
                                observer.onNext(t);
                            }

                            @Override
                            public void onError(Throwable e) {
                                observer.onError(e);
                            }

                            @Override
                            public void onComplete() {
                                observer.onComplete();
                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * @return an Observable that runs the action once when its observer disposes
     */
    public final Observable<T> doOnDispose(final ActionCallback onDispose) {
        final Observable<T> source = this;
        return new Observable<T>() {
            @Override
            public void subscribeActual(final Observer<? super T> observer) {
                source.subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(final Disposable d) {
                        // The downstream gets a wrapper instead of the upstream disposable.
                        // Disposing it runs the action, reports any non-fatal exception the action
                        // throws to RxErrors, and then disposes the upstream anyway.
                        observer.onSubscribe(new RunnableDisposable(() -> {
                            try {
                                onDispose.run();
                            } catch (Throwable e) {
                                Exceptions.throwIfFatal(e);
                                RxErrors.report(e);
                            }
                            d.dispose();
                        }));
                    }

                    @Override
                    public void onNext(T t) {
                        observer.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                });
            }
        };
    }

    public final Observable<T> doOnNext(ThrowingConsumer<? super T> onNext) {
        // Routed through DoOnEachObservable with no-op lambdas for every hook other than the item
        // callback.
        return new DoOnEachObservable<T>(this, onNext, error -> { }, () -> { }, () -> { });
    }

    /**
     * @return a Single of the reducer applied to the seed and each item in turn, once the source
     * completes
     */
    public final <R> Single<R> reduce(R seed, ThrowingBiFunction<R, ? super T, R> reducer) {
        // ReduceSeedSingle folds each item into a running value that starts at the seed; for
        // example, seed 0 with (a, t) -> a + t over 1, 2, 3 gives 6.
        return new ReduceSeedSingle<T, R>(this, seed, reducer);
    }

    public final <R> Observable<R> map(ThrowingFunction<? super T, ? extends R> mapper) {
        return new MapOperator<T, R>(this, mapper);
    }

    public final Observable<T> filter(Predicate<? super T> predicate) {
        return new FilterObservable<T>(this, predicate);
    }

    public final Observable<T> doOnComplete(ActionCallback onComplete) {
        return new DoOnEachObservable<T>(this, item -> { }, error -> { }, onComplete, () -> { });
    }

    /**
     * @return a Single of all the items in a list, once the source completes
     */
    public final Single<List<T>> toList() {
        // Each subscription gets a fresh ArrayList from ArrayList::new, and each item is appended
        // with List::add.
        return new CollectWithSupplier<T, List<T>>(this, ArrayList::new, List::add);
    }

    /**
     * @return a Completable that completes once this source and every CompletableSource the
     * mapper gives for its items have completed
     */
    public final Completable flatMapCompletable(ThrowingFunction<? super T, ? extends CompletableSource> mapper) {
        final Observable<T> merged = new FlatMapCompletableOperator<T>(this, mapper, false);
        return new Completable() {
            @Override
            public void subscribeActual(final CompletableObserver observer) {
                merged.subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The merging operator's disposable goes straight to the
                        // CompletableObserver, so disposing the Completable disposes the merge.
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onNext(T t) {
                        // The merged source emits no items.
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }
                });
            }
        };
    }

    /**
     * @return an Observable that subscribes to this one on the scheduler
     */
    public final Observable<T> subscribeOn(final Scheduler scheduler) {
        final Observable<T> source = this;
        return new Observable<T>() {
            @Override
            public void subscribeActual(Observer<? super T> observer) {
                final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(observer);
                // The parent is handed downstream before scheduling. Disposal can then cancel a
                // subscription still waiting through task, or a source already subscribed through
                // the parent's own reference.
                observer.onSubscribe(parent);
                // source.subscribe runs on the scheduler's thread, so any work a source does while
                // being subscribed also happens there.
                parent.task.setDisposable(scheduler.scheduleDirect(() -> source.subscribe(parent)));
            }
        };
    }

    /**
     * @return an Observable that delivers every signal on the scheduler, in order
     */
    public final Observable<T> observeOn(final Scheduler scheduler) {
        final Observable<T> source = this;
        return new Observable<T>() {
            @Override
            public void subscribeActual(Observer<? super T> observer) {
                // Each subscription creates its own worker, which the observer disposes after
                // delivering a terminal signal or on dispose.
                source.subscribe(new ObserveOnObserver<T>(observer, scheduler.createWorker()));
            }
        };
    }

    // Consuming

    public final Disposable subscribe() {
        return subscribe(item -> { });
    }

    /**
     * Subscribes with an item callback; an error goes to RxErrors.
     */
    public final Disposable subscribe(ThrowingConsumer<? super T> onNext) {
        // With no error callback, an error is wrapped in OnErrorNotImplementedException and
        // reported to RxErrors. The returned observer is the Disposable used to cancel.
        CallbackObserver<T> observer = new CallbackObserver<T>(onNext,
                error -> RxErrors.report(new OnErrorNotImplementedException(error)), () -> { }, d -> { });
        subscribe(observer);
        return observer;
    }

    public final Disposable subscribe(ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError) {
        CallbackObserver<T> observer = new CallbackObserver<T>(onNext, onError, () -> { }, d -> { });
        subscribe(observer);
        return observer;
    }

    public final Disposable subscribe(ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError,
            ActionCallback onComplete) {
        CallbackObserver<T> observer = new CallbackObserver<T>(onNext, onError, onComplete, d -> { });
        subscribe(observer);
        return observer;
    }

    // Observers

    /**
     * Subscribes to the source of each item and hands on all their items, one at a time; the
     * first error ends everything, and completion comes once the upstream and every inner source
     * have completed.
     */
    public static final class MergeObserver<T, R> implements Observer<T>, Disposable {
        /**
         * Merge state shared by the upstream and all inner observers; every field below it is read
         * and written under this object's lock.
         */
        public final Observer<? super R> downstream;
        public final ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper;
        /**
         * Holds the upstream and every inner disposable so that dispose can reach all of them;
         * entries are not removed when an inner completes.
         */
        public final java.util.List<Disposable> disposables = new java.util.ArrayList<Disposable>();
        /**
         * Counts the upstream plus each subscribed inner source, starting at 1 for the upstream.
         * For example, an upstream that gives two items raises active to 2 and then 3, and three
         * onComplete calls bring it back to 0.
         */
        public int active = 1;
        public boolean done;
        public boolean disposed;

        public MergeObserver(Observer<? super R> downstream, ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            synchronized (this) {
                disposables.add(d);
            }
            // The downstream gets this object, so disposing it disposes the upstream and all
            // inners.
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T t) {
            ObservableSource<? extends R> inner;
            try {
                inner = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null ObservableSource");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // A mapper failure ends the whole merge as an error.
                onError(e);
                return;
            }
            synchronized (this) {
                // No inner source is subscribed once the merge has terminated; active is raised
                // only for an inner that will actually be subscribed.
                if (done) {
                    return;
                }
                active++;
            }
            inner.subscribe(new Observer<R>() {
                @Override
                public void onSubscribe(Disposable d) {
                    boolean keep;
                    synchronized (MergeObserver.this) {
                        // An inner that subscribes after disposal is disposed at once rather than
                        // added.
                        keep = !disposed;
                        if (keep) {
                            disposables.add(d);
                        }
                    }
                    if (!keep) {
                        d.dispose();
                    }
                }

                @Override
                public void onNext(R r) {
                    // Items are handed on under the lock, so inners on different threads never
                    // call the downstream at the same time, and none pass once done is set.
                    synchronized (MergeObserver.this) {
                        if (!done) {
                            downstream.onNext(r);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    MergeObserver.this.onError(e);
                }

                @Override
                public void onComplete() {
                    MergeObserver.this.onComplete();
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
            // Every subscription is disposed before the error goes downstream, so no further item
            // follows it.
            dispose();
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            synchronized (this) {
                // Completions of the upstream and of each inner decrement the same counter; only
                // the call that brings it to 0 completes the downstream.
                if (done || --active != 0) {
                    return;
                }
                done = true;
            }
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            java.util.List<Disposable> list;
            synchronized (this) {
                disposed = true;
                // The list is copied and cleared under the lock, and each dispose call runs after
                // the lock is released.
                list = new java.util.ArrayList<Disposable>(disposables);
                disposables.clear();
            }
            for (Disposable d : list) {
                d.dispose();
            }
        }

        @Override
        public synchronized boolean isDisposed() {
            return disposed;
        }
    }

    /**
     * Keeps the latest item of each of two sources and hands on the combiner's result for the
     * pair once both have one.
     */
    public static final class CombineLatestCoordinator<T1, T2, R> implements Disposable {
        public final Observer<? super R> downstream;
        public final ThrowingBiFunction<? super T1, ? super T2, ? extends R> combiner;
        /**
         * Slot 0 holds source1's latest item and slot 1 holds source2's; present marks which slots
         * have been filled at least once.
         */
        public final Object[] latest = new Object[2];
        public final boolean[] present = new boolean[2];
        public final List<Disposable> disposables = new ArrayList<Disposable>();
        /**
         * Both sources must complete before the downstream does.
         */
        public int active = 2;
        public boolean done;
        public boolean disposed;

        public CombineLatestCoordinator(Observer<? super R> downstream, ThrowingBiFunction<? super T1, ? super T2, ? extends R> combiner) {
            this.downstream = downstream;
            this.combiner = combiner;
        }

        @SuppressWarnings("unchecked")
        public synchronized void next(int index, Object item) {
            if (done) {
                return;
            }
            latest[index] = item;
            present[index] = true;
            if (!present[0] || !present[1]) {
                return;
            }
            R result;
            try {
                result = ObjectHelper.requireNonNull(combiner.apply((T1) latest[0], (T2) latest[1]), "The combiner returned a null value");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // The lock is already held here and is reentrant, so error sets done and disposes
                // before returning to this method.
                error(e);
                return;
            }
            downstream.onNext(result);
        }

        public void error(Throwable e) {
            synchronized (this) {
                if (done) {
                    RxErrors.report(e);
                    return;
                }
                done = true;
            }
            dispose();
            downstream.onError(e);
        }

        public void complete() {
            synchronized (this) {
                // Each source's completion decrements active, and the second completion completes
                // the downstream. If one source completes without ever giving an item, no pair is
                // ever formed, so no result is emitted.
                if (done || --active != 0) {
                    return;
                }
                done = true;
            }
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            List<Disposable> list;
            synchronized (this) {
                disposed = true;
                list = new ArrayList<Disposable>(disposables);
                disposables.clear();
            }
            for (Disposable d : list) {
                d.dispose();
            }
        }

        @Override
        public synchronized boolean isDisposed() {
            return disposed;
        }

        /**
         * Observer for one source; it forwards each signal to the coordinator together with its
         * index.
         */
        public final class Inner<T> implements Observer<T> {
            public final int index;

            public Inner(int index) {
                this.index = index;
            }

            @Override
            public void onSubscribe(Disposable d) {
                boolean keep;
                synchronized (CombineLatestCoordinator.this) {
                    // Same rule as in the merge: a source that subscribes after disposal is
                    // disposed at once.
                    keep = !disposed;
                    if (keep) {
                        disposables.add(d);
                    }
                }
                if (!keep) {
                    d.dispose();
                }
            }

            @Override
            public void onNext(T t) {
                next(index, t);
            }

            @Override
            public void onError(Throwable e) {
                error(e);
            }

            @Override
            public void onComplete() {
                complete();
            }
        }
    }

    /**
     * Hands on what Observable.create's action emits, while not disposed and not terminated.
     */
    public static final class CreateEmitter<T> extends AtomicReference<Disposable> implements ObservableEmitter<T>, Disposable {
        private static final long serialVersionUID = -3434801548987643227L;

        public final Observer<? super T> downstream;

        public CreateEmitter(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onNext(T value) {
            // A null item becomes an error instead of reaching the downstream.
            if (value == null) {
                onError(new NullPointerException("onNext called with null."));
                return;
            }
            if (!isDisposed()) {
                downstream.onNext(value);
            }
        }

        @Override
        public void onError(Throwable error) {
            if (!isDisposed()) {
                // dispose runs in finally, so the emitter is marked disposed even if the
                // downstream's onError throws, and later signals are ignored or reported.
                try {
                    downstream.onError(error);
                } finally {
                    dispose();
                }
            } else {
                // An error after termination or disposal goes to RxErrors rather than being
                // dropped silently.
                RxErrors.report(error);
            }
        }

        @Override
        public void onComplete() {
            if (!isDisposed()) {
                try {
                    downstream.onComplete();
                } finally {
                    dispose();
                }
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }

    /**
     * Relays the signals of a source subscribed on another thread; disposing cancels both the
     * pending subscription and the source.
     */
    public static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
        private static final long serialVersionUID = 8094547886072529208L;

        public final Observer<? super T> downstream;
        public final AtomicDisposable task = new AtomicDisposable();

        public SubscribeOnObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The source's disposable goes into this object's own reference, which is separate
            // from task, the holder of the scheduled subscription.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            // Both are disposed: the reference stops a source already subscribed, and task cancels
            // a subscription still waiting on the scheduler.
            DisposableHelper.dispose(this);
            task.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }

    /**
     * Queues the signals and drains them on the worker, one drain at a time.
     */
    public static final class ObserveOnObserver<T> extends AtomicInteger implements Observer<T>, Disposable, Runnable {
        private static final long serialVersionUID = 6576896619930983584L;

        public final Observer<? super T> downstream;
        public final Scheduler.Worker worker;
        /**
         * Items wait here between the upstream thread and the worker. error is written before the
         * volatile done, so a drain that reads done also sees error.
         */
        public final ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<T>();
        public Disposable upstream;
        public volatile boolean done;
        public Throwable error;
        public volatile boolean disposed;

        public ObserveOnObserver(Observer<? super T> downstream, Scheduler.Worker worker) {
            this.downstream = downstream;
            this.worker = worker;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only when validate accepts d is it stored and this object handed downstream.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            queue.offer(t);
            schedule();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxErrors.report(t);
                return;
            }
            error = t;
            done = true;
            schedule();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            schedule();
        }

        public void schedule() {
            // The inherited counter counts requested drains. Only the call that raises it from 0
            // schedules run; other calls only add to it, so a running drain loops again.
            if (getAndIncrement() == 0) {
                worker.schedule(this);
            }
        }

        @Override
        public void run() {
            // missed starts at 1 for the request that scheduled this drain.
            int missed = 1;
            for (;;) {
                for (;;) {
                    if (disposed) {
                        queue.clear();
                        return;
                    }
                    // done is read before polling, so an empty queue seen with d true means every
                    // item was delivered before the terminal signal.
                    boolean d = done;
                    T v = queue.poll();
                    if (v == null) {
                        if (d) {
                            // Marking disposed makes any later drain return at once after the
                            // terminal signal.
                            disposed = true;
                            Throwable e = error;
                            if (e != null) {
                                downstream.onError(e);
                            } else {
                                downstream.onComplete();
                            }
                            worker.dispose();
                            return;
                        }
                        break;
                    }
                    downstream.onNext(v);
                }
                // Subtracts the requests this pass covered, and the loop goes round again if more
                // arrived meanwhile. For example, with the counter at 3 after two extra onNext
                // calls, the first pass subtracts 1 leaving 2, and the next subtracts 2 leaving 0
                // and returns.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                upstream.dispose();
                worker.dispose();
                // If no drain is running, the queue is cleared here; a running drain sees disposed
                // and clears the queue itself.
                if (getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
