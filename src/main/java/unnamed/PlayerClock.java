package unnamed;

import android.os.Handler;
import android.os.Looper;

public interface PlayerClock {

  /** The default Clock. */
  PlayerClock DEFAULT = new DefaultClock();

  long elapsedRealtime();

  long uptimeMillis();

  /**
   * Creates a {@link MessageHandler}.
   */
  MessageHandler createHandler(Looper looper, Handler.Callback callback);
}
