package unnamed;

/** Helper for subscribing to a source in a blocking manner. */
public final class BlockingSubscribeHelper {

  /**
   * Subscribes to a ObservableSource and ignores its items.
   *
   * <p>The method blocks the current thread until the ObservableSource terminates
   * and rethrows its error, if any.
   *
   * @param <T> the value type of the ObservableSource
   * @param source the source ObservableSource
   */
  public static <T> void blockingSubscribe(ObservableSource<? extends T> source) {
    CompletionLatch latch = new CompletionLatch();
    // The latch serves as both the error and the completion callback; items are ignored.
    CallbackObserver ls = new CallbackObserver<>(item -> { }, latch, latch, d -> { });
    source.subscribe(ls);
    BlockingHelper.awaitForComplete(latch, ls);

    // After the wait, an error recorded by the latch is rethrown on the calling thread.
    Throwable thrown = latch.error;
    if (thrown != null) {
      throw ExceptionHelper.wrapOrThrow(thrown);
    }
  }

}
