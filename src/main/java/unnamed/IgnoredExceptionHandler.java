/*
 * Logs and swallows an uncaught throwable when a frame in its stack trace, or in any cause's stack
 * trace, comes from a listed package prefix. Any other throwable goes on to the chained handler.
 */
package unnamed;

public final class IgnoredExceptionHandler implements UncaughtExceptionHandler {

  public static final String[] IGNORED_PACKAGES = new String[] {
    "com.admarvel.",
    "com.immersion.",
    "com.inmobi.",
    "com.jirbo.",
    "com.mologiq."
  };

  @Override
  public void handle(Thread thread, Throwable ex, UncaughtExceptionHandler.Callback chainedHandler) {

    boolean isIgnored = isIgnoredException(ex);

    // Throwables for which ThrowableUtils.isAssertive returns true go on to the chained handler
    // even when they match a listed package.
    if (isIgnored && !ThrowableUtils.isAssertive(ex)) {
      AppLog.warn("IgnoreExceptionHandler", "ignored exception", ex);
    } else {
      chainedHandler.proceed(thread, ex);
    }
  }

  public final boolean isIgnoredException(Throwable ex) {

    // walks at most 100 levels of the cause chain
    for (int i = 100; ex != null && i > 0; i--) {

      // At each level, every frame is checked against every prefix, and the first match returns at
      // once.
      StackTraceElement[] stackTraceElements = ex.getStackTrace();

      if (stackTraceElements != null) {

        for (StackTraceElement element : stackTraceElements) {
          for (String pkg : IGNORED_PACKAGES) {

            String elementClass = element.getClassName();

            if (elementClass != null && elementClass.startsWith(pkg)) {
              return true;
            }
          }
        }
      }

      // The walk ends when there is no further cause.
      ex = ex.getCause();
    }

    return false;
  }

}
