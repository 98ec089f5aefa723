package unnamed;

/**
 * Emits signals through the given emitter; a thrown exception signals an error.
 *
 * @param <T> the value type to emit
 */
public interface ThrowingEmitter<T> {

  /**
   * Generates signals for the given emitter.
   *
   * @param emitter the emitter to send signals to
   * @throws Exception signals an error condition
   */
  void subscribe(ObservableEmitter<T> emitter) throws Exception;
}
