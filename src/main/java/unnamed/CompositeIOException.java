/*
 * An unchecked wrapper that gathers several IOExceptions: the first becomes the cause and holds
 * later ones as suppressed, while last tracks the latest one added.
 */
package unnamed;

import java.io.IOException;

public final class CompositeIOException extends RuntimeException {
   public IOException first;
   public IOException last;
   public CompositeIOException(IOException first) {
      super(first);
      this.first = first;
      this.last = first;
   }
   public void addFailure(IOException exception) {
      this.first.addSuppressed(exception);
      this.last = exception;
   }
   public IOException getFirst() {
      return this.first;
   }
   public IOException getLast() {
      return this.last;
   }
}
