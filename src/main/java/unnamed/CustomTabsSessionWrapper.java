/*
 * Bundles a custom tabs service with the callback that identifies this session and the service's
 * component name, so callers can hint upcoming URLs without passing the callback themselves.
 */
package unnamed;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import java.util.List;

/**
 * Keeps a custom tabs service together with its callback and component name.
 */
public final class CustomTabsSessionWrapper {
  public final Object lock;
  public final ICustomTabsService service;
  public final ICustomTabsCallback callback;

  public final ComponentName componentName;

  public CustomTabsSessionWrapper(
          ICustomTabsService service, ICustomTabsCallback callback, ComponentName componentName) {
    this.lock = new Object();
    this.service = service;
    this.callback = callback;
    this.componentName = componentName;
  }

  public IBinder getBinder() {
    return callback.asBinder();
  }

  public ComponentName getComponentName() {
    return componentName;
  }

  /**
   * Passes this session's callback so the service ties the hint to it; a RemoteException from the
   * service process is reported as false, the same as a refused hint.
   */
  public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
    try {
      return service.mayLaunchUrl(callback, url, extras, otherLikelyBundles);
    } catch (RemoteException e) {
      return false;
    }
  }
}
