/*
 * Turns a single callback result into a blocking call: onSuccess, onError or onComplete releases a
 * one-count latch, and the blockingGet methods wait on it, then rethrow the stored error or return
 * the stored value. cancel and onSubscribe share the cancelled flag and upstream, so a cancel that
 * arrives before the subscription still disposes it.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class BlockingGetObserver<T> extends CountDownLatch implements MaybeSubscriber<T>, CompletableObserver, SingleCallback<T> {
   public Throwable error;
   public volatile boolean cancelled;
   public T value;
   public Disposable upstream;

   public BlockingGetObserver() {
      super(1);
   }

   public T blockingGet() {
      // A zero count means a result has already arrived, so no wait is needed.
      if (this.getCount() != 0L) {
         try {
            BlockingHelper.verifyNonBlocking();
            this.await();
         } catch (InterruptedException e) {
            // An interrupted wait disposes the upstream before the interruption goes to
            // ExceptionHelper.wrapOrThrow.
            this.cancel();
            throw ExceptionHelper.wrapOrThrow(e);
         }
      }

      Throwable error = this.error;
      if (error != null) {
         throw ExceptionHelper.wrapOrThrow(error);
      } else {
         return this.value;
      }
   }

   public T blockingGetOrDefault(T defaultValue) {
      if (this.getCount() != 0L) {
         try {
            BlockingHelper.verifyNonBlocking();
            this.await();
         } catch (InterruptedException e) {
            this.cancel();
            throw ExceptionHelper.wrapOrThrow(e);
         }
      }

      Throwable error = this.error;
      if (error != null) {
         throw ExceptionHelper.wrapOrThrow(error);
      } else {
         T value = this.value;
         // onComplete stores no value, so a completion without a value yields the default.
         return value != null ? value : defaultValue;
      }
   }

   public void cancel() {
      this.cancelled = true;
      Disposable upstream = this.upstream;
      if (upstream != null) {
         upstream.dispose();
      }

   }

   @Override
   public void onComplete() {
      this.countDown();
   }

   @Override
   public void onError(Throwable error) {
      this.error = error;
      this.countDown();
   }

   @Override
   public void onSubscribe(Disposable upstream) {
      this.upstream = upstream;
      if (this.cancelled) {
         upstream.dispose();
      }

   }

   @Override
   public void onSuccess(T value) {
      this.value = value;
      this.countDown();
   }
}
