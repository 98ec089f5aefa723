/*
 * Prints each log record to the Android log under its own level and tag, with args formatted into
 * the message and any throwable's stack trace appended.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * Writes the app's log records to the system log, at their own level. Debug builds only.
 */
public class ConsoleLogSink implements Observer<LogRecord> {

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(LogRecord record) {
        // Locale.US keeps numbers the same on every device. A message without args is printed as
        // is, so a % sign in it is not parsed.
        String message = record.args != null && record.args.length > 0
                ? String.format(Locale.US, record.message, record.args)
                : record.message;
        if (record.throwable != null) {
            message = message + '\n' + Log.getStackTraceString(record.throwable);
        }
        Log.println(record.level, record.tag, message);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable t) {
        Log.e("ConsoleLogSink", "log records ended", t);
    }
}
