/*
 * Emits the items of an array of publishers one source after another, subscribing to the next only
 * when the previous completes. One ConcatArraySubscriber is both the downstream's subscription and
 * the subscriber to every source. Its onComplete drives the sequence: subscribeActual calls it
 * once to start the first source, and each completion calls it again to move on. Errors either end
 * the stream at once or, with delayErrors, are collected and reported after the last source.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConcatArrayFlow<T> extends Flowable<T> {
    public final Publisher<? extends T>[] sources;
    public final boolean delayErrors;
    public ConcatArrayFlow(Publisher<? extends T>[] sources, boolean delayErrors) {
        this.sources = sources;
        this.delayErrors = delayErrors;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        ConcatArraySubscriber<T> parent = new ConcatArraySubscriber<T>(sources, delayErrors, s);
        s.onSubscribe(parent);
        // onSubscribe comes first so the downstream can request; the faked completion then starts
        // the first source the same way later ones start.
        parent.onComplete();
    }

    public static final class ConcatArraySubscriber<T> extends SubscriptionArbiter implements FlowableSubscriber<T> {

        private static final long serialVersionUID = -8158322871608889516L;

        public final Subscriber<? super T> downstream;

        public final Publisher<? extends T>[] sources;

        public final boolean delayErrors;

        public final AtomicInteger wip;

        public int index;

        public List<Throwable> errors;

        public long produced;

        public ConcatArraySubscriber(Publisher<? extends T>[] sources, boolean delayErrors, Subscriber<? super T> actual) {
            super(false);
            this.downstream = actual;
            this.sources = sources;
            this.delayErrors = delayErrors;
            this.wip = new AtomicInteger();
        }

        @Override
        public void onError(Throwable t) {
            if (delayErrors) {
                List<Throwable> list = errors;
                if (list == null) {
                    list = new ArrayList<Throwable>(sources.length - index + 1);
                    errors = list;
                }
                list.add(t);
                // With delayErrors a failed source counts as completed so concatenation continues;
                // the stored error surfaces only after the last source.
                onComplete();
            } else {
                downstream.onError(t);
            }
        }

        @Override
        public void onNext(T t) {
            // Counts items from the current source so the demand already met can be handed to the
            // arbiter before switching.
            produced++;
            downstream.onNext(t);
        }

        @Override
        public void onSubscribe(Subscription s) {
            setSubscription(s);
        }

        @Override
        public void onComplete() {
            // The wip counter lets only one caller run this loop. A source that completes
            // synchronously inside p.subscribe just bumps the counter and returns, and the loop
            // picks it up. That way many synchronous sources do not nest calls on the stack.
            if (wip.getAndIncrement() == 0) {
                Publisher<? extends T>[] a = sources;
                int n = a.length;
                int i = index;
                for (;;) {

                    if (i == n) {
                        List<Throwable> errors = this.errors;
                        if (errors != null) {
                            // A single collected error is passed on as is; two or more are wrapped
                            // in CompositeException.
                            if (errors.size() == 1) {
                                downstream.onError(errors.get(0));
                            } else {
                                downstream.onError(new CompositeException(errors));
                            }
                        } else {
                            downstream.onComplete();
                        }
                        return;
                    }

                    Publisher<? extends T> p = a[i];

                    // A null entry becomes a NullPointerException that is either collected and
                    // skipped or sent downstream at once, ending the sequence.
                    if (p == null) {
                        NullPointerException npe = new NullPointerException("A Publisher entry is null");
                        if (delayErrors) {
                            List<Throwable> list = errors;
                            if (list == null) {
                                list = new ArrayList<Throwable>(n - i + 1);
                                errors = list;
                            }
                            list.add(npe);
                            i++;
                            continue;
                        } else {
                            downstream.onError(npe);
                            return;
                        }
                    }

                    long c = produced;
                    if (c != 0L) {
                        produced = 0L;
                        addProduced(c);
                    }

                    p.subscribe(this);

                    i = ++index;

                    if (wip.decrementAndGet() == 0) {
                        break;
                    }
                }
            }
        }
    }
}
