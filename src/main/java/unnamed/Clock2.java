package unnamed;

import android.os.Handler;
import android.os.Looper;

public interface Clock2 {

  /** The default Clock. */
  Clock2 DEFAULT = new DefaultClock();

  long elapsedRealtime();

  long uptimeMillis();

  /**
   * Creates a {@link MessageHandler}.
   */
  MessageHandler createHandler(Looper looper, Handler.Callback callback);
}
