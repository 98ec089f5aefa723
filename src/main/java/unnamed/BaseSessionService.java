package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A media session service: media library clients bind to its library binder; any other bind
 * gets no binder.
 */
public abstract class BaseSessionService extends Service {
  public final Binder libraryBinder = new Binder();

  public IBinder getLibraryBinder() {
    return libraryBinder;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
