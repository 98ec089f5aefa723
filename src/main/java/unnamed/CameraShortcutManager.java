/*
 * Keeps a stored camera-shortcut flag, the enabled state of a boot receiver component and a
 * notifier in step. applyEnabled saves the flag, switches the receiver, then shows or hides the
 * notifier. syncShortcutState applies the saved flag again. getInstance builds a new manager on
 * every call, while getSharedInstance returns one manager held in Holder.
 */
package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.brirotix.BriroTixApplication;
import com.brirotix.camerashortcut.CameraShortcutBootReceiver;

public class CameraShortcutManager {

  public final ShortcutNotifier notifier;
  public final CameraShortcutPrefs prefs;
  public final Application app;

  public static CameraShortcutManager getInstance() {
    return createInstance();
  }

  public static CameraShortcutManager getSharedInstance() {
    return Holder.INSTANCE;
  }

  public CameraShortcutManager(Application app) {
    this.app = app;
    this.prefs = new CameraShortcutPrefs(app);
    this.notifier = new ShortcutNotifier(app);
  }

  public static CameraShortcutManager createInstance() {
    Application mi = BriroTixApplication.getInstance();
    return new CameraShortcutManager(mi);
  }

  public boolean isCameraShortcutSupported() {
    return ShortcutSupportChecker.isSupported(app);
  }

  public void refreshShortcut() {
    if (prefs.isEnabled()) {
      notifier.refresh();
    }
  }

  public boolean isShortcutEnabled() {
    return prefs.isEnabled();
  }

  public void syncShortcutState() {
    if (prefs.isEnabled()) {
      if (isCameraShortcutSupported()) {
        notifier.show();
      } else {
        // A saved enabled flag on a device that now fails the support check is turned off through
        // applyEnabled, which also disables the receiver and hides the notifier.
        applyEnabled(false);
      }
    }
  }

  public final void setComponentEnabled(boolean enabled) {
    int state;
    if (enabled) {
      state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    } else {
      state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    ComponentName comp = CameraShortcutBootReceiver.getComponentName(app);
    // DONT_KILL_APP keeps the running app process alive while the component state changes.
    app.getPackageManager()
       .setComponentEnabledSetting(comp, state, PackageManager.DONT_KILL_APP);
  }

  public void applyEnabled(boolean enabled) {
    // A request to enable without support is ignored and leaves flag, receiver and notifier
    // unchanged; a request to disable always goes through.
    if (enabled && !isCameraShortcutSupported()) {
      return;
    }

    prefs.setEnabled(enabled);
    setComponentEnabled(enabled);

    if (enabled) {
      notifier.refresh();
      notifier.show();
    } else {
      notifier.hide();
    }
  }

  /**
   * The constant is built when Holder is first accessed, so the shared instance exists only after
   * getSharedInstance is first called.
   */
  public interface Holder {
    CameraShortcutManager INSTANCE = CameraShortcutManager.getInstance();
  }

}
