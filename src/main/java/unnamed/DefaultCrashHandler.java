package unnamed;

import android.os.Process;

/**
 * The app's last word on a fatal exception: passes it on first, and if the rest of the chain
 * returns without ending the process, ends it, so a crashed process never lingers.
 */
public final class DefaultCrashHandler implements UncaughtExceptionHandler {

  @Override
  public void handle(Thread thread, Throwable ex, UncaughtExceptionHandler.Callback next) {
    try {
      next.proceed(thread, ex);
    } finally {
      Process.killProcess(Process.myPid());
      System.exit(10);
    }
  }
}
