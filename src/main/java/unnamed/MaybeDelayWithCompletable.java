/*
 * Delays subscribing to a source until a completable completes. subscribeActual subscribes a
 * SubscribeTask to the completable. The task's onComplete then subscribes the source through a
 * DisposableForwarder that shares the task's AtomicReference, so the one Disposable handed
 * downstream cancels whichever stage is current. A completable error ends the chain without ever
 * touching the source.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class MaybeDelayWithCompletable<T> extends Maybe<T> {
   public final Subscribable<T> source;
   public final CompletableSource scheduler;

   public MaybeDelayWithCompletable(Subscribable<T> source, CompletableSource scheduler) {
      this.source = source;
      this.scheduler = scheduler;
   }

   @Override
   public void subscribeActual(SingleCallback<? super T> observer) {
      // The source is not subscribed here; SubscribeTask subscribes it only after the completable
      // signals onComplete.
      this.scheduler.subscribe(new SubscribeTask<>(observer, this.source));
   }

   public static final class DisposableForwarder<T> implements SingleCallback<T> {
      public final SingleCallback<? super T> downstream;
      public final AtomicReference<Disposable> parent;

      public DisposableForwarder(AtomicReference<Disposable> parent, SingleCallback<? super T> downstream) {
         this.parent = parent;
         this.downstream = downstream;
      }

      public void onComplete() {
         this.downstream.onComplete();
      }

      public void onError(Throwable e) {
         this.downstream.onError(e);
      }

      public void onSubscribe(Disposable d) {
         // Downstream already received the SubscribeTask, so no second onSubscribe is sent.
         // Instead the source's disposable goes into the shared reference, where the task's
         // dispose() can reach it.
         DisposableHelper.replace(this.parent, d);
      }

      public void onSuccess(T value) {
         this.downstream.onSuccess(value);
      }
   }

   public static final class SubscribeTask<T> extends AtomicReference<Disposable> implements CompletableObserver, Disposable {
      private static final long serialVersionUID = 703409937383992161L;
      public final SingleCallback<? super T> downstream;
      public final Subscribable<T> source;

      public SubscribeTask(SingleCallback<? super T> observer, Subscribable<T> s) {
         this.downstream = observer;
         this.source = s;
      }

      public void dispose() {
         DisposableHelper.dispose(this);
      }

      public boolean isDisposed() {
         return DisposableHelper.isDisposed((Disposable)this.get());
      }

      public void onComplete() {
         this.source.subscribe(new DisposableForwarder<>((AtomicReference<Disposable>)this, this.downstream));
      }

      public void onError(Throwable e) {
         this.downstream.onError(e);
      }

      public void onSubscribe(Disposable d) {
         // setOnce lets only the first disposable in, so downstream hears onSubscribe once, with
         // the task itself as its handle.
         if (DisposableHelper.setOnce(this, d)) {
            this.downstream.onSubscribe(this);
         }

      }
   }
}
