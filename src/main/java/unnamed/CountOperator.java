/*
 * Flowable operator that counts upstream items and emits the total as a single Long when the
 * source completes; an empty source yields 0.
 */
package unnamed;

public final class CountOperator<T> extends AbstractFlowableWithUpstream<T, Long> {
   public CountOperator(Flowable<T> source) {
      super(source);
   }

   @Override
   public void subscribeActual(Subscriber<? super Long> subscriber) {
      this.source.subscribe(new CountOperator.CountSubscriber(subscriber));
   }

   public static final class CountSubscriber extends DeferredScalarSubscription<Long> implements FlowableSubscriber<Object> {
      private static final long serialVersionUID = 4973004223787171406L;
      public Subscription upstream;
      public long count;

      public CountSubscriber(Subscriber<? super Long> downstream) {
         super(downstream);
      }

      @Override
      public void cancel() {
         super.cancel();
         // Cancels both the pending result and the counted source.
         this.upstream.cancel();
      }

      @Override
      public void onComplete() {
         this.complete(this.count);
      }

      @Override
      public void onError(Throwable error) {
         // Errors skip the count and go straight downstream.
         this.downstream.onError(error);
      }

      @Override
      public void onNext(Object item) {
         this.count += 1L;
      }

      @Override
      public void onSubscribe(Subscription upstream) {
         // validate rejects a second subscription. Items are requested without limit because every
         // one must be counted, while the downstream still gets only the single result.
         if (SubscriptionHelper.validate(this.upstream, upstream)) {
            this.upstream = upstream;
            this.downstream.onSubscribe(this);
            upstream.request(Long.MAX_VALUE);
         }

      }
   }
}
