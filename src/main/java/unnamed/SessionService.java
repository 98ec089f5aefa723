/*
 * Returns the library binder for binds with the androidx media2 MediaLibraryService action and
 * defers any other bind to the base service.
 */
package unnamed;

import android.content.Intent;
import android.os.IBinder;

public class SessionService extends BaseSessionService {
  @Override
  public IBinder onBind(Intent intent) {
    if ("androidx.media2.session.MediaLibraryService".equals(intent.getAction())) {
      return getLibraryBinder();
    }

    return super.onBind(intent);
  }
}
