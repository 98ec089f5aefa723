/*
 * Uncaught-exception handler that shows a one-line summary of the crash's root cause as a toast,
 * then hands the crash to the default handling. handle builds the text with describeThrowable and
 * starts a separate thread running ToastRunnable. It blocks the crashing thread for five seconds
 * and then calls proceed on the given callback. The toast needs its own thread because the
 * crashing thread may be the one whose looper would have shown it.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.Locale;

public final class CrashReporter implements UncaughtExceptionHandler {
  public final Context context;

  public CrashReporter(Context context) {
    this.context = context;
  }

  @Override
  public void handle(Thread thread, Throwable throwable, UncaughtExceptionHandler.Callback default_) {
    new Thread(new ToastRunnable(context, describeThrowable(throwable))).start();
    // allow toast message to go out
    SystemClock.sleep(5000);
    default_.proceed(thread, throwable);
  }

  public final String formatStackElement(StackTraceElement el) {
    return String.format(Locale.ROOT, "%s() at %s:%d", el.getMethodName(), el.getFileName(), el.getLineNumber());
  }

  public final String describeThrowable(Throwable e) {
    Throwable rootCause = ThrowableUtils.unwrap(e);
    // Requires the root cause to have at least one stack frame, since the first element is read
    // directly.
    StackTraceElement origin = rootCause.getStackTrace()[0];
    String stackTrace = formatStackElement(origin);
    String errorMessage = rootCause.getMessage();
    // Messages over 150 characters are cut at the first newline or at 150, whichever comes first,
    // and get an ellipsis. A newline at index 0, or no newline, means the cut falls at 150.
    // Example: 300 characters with a newline at 40 keep 40 characters.
    if (errorMessage != null && errorMessage.length() > 150) {
      int firstLineEnd = errorMessage.indexOf('\n');
      if (firstLineEnd <= 0) {
        firstLineEnd = errorMessage.length();
      }
      firstLineEnd = Math.min(firstLineEnd, 150);
      errorMessage = errorMessage.substring(0, firstLineEnd) + "\u2026";
    }
    // With a message the result is "frame: RootClass: message". Without one, the outer class is
    // appended after an arrow only when the root cause differs from e.
    String string = !NullSafeStrings.isEmpty(errorMessage) ? "%1$s: %2$s: %4$s":
            rootCause != e ? "%1$s: %2$s \u2192 %3$s" : "%1$s: %2$s";
    return String.format(Locale.ROOT, string, stackTrace, rootCause.getClass().getSimpleName(), e.getClass().getSimpleName(), errorMessage);
  }

  public static class ToastRunnable implements Runnable {
    public final Context context;
    public final String message;

    public ToastRunnable(Context context, String message) {
      this.context = context;
      this.message = message;
    }

    @Override
    public void run() {
      // The background thread needs its own looper for Toast; loop() then keeps the thread alive
      // so the toasts can be displayed.
      Looper.prepare();
      // Shows the same long toast three times back to back, extending how long the message stays
      // visible.
      int i = 3;
      while (--i >= 0) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
      }
      Looper.loop();
    }
  }
}
