package unnamed;

/**
 * Exception handler that logs fatal exceptions, flushes the log target and then
 * passes the exception on.
 */
public final class LogExceptionHandler implements UncaughtExceptionHandler {

  public final FileLogTarget logTarget;

  public LogExceptionHandler(FileLogTarget logTarget) {
    this.logTarget = logTarget;
  }

  @Override
  public void handle(Thread thread, Throwable tr,
      UncaughtExceptionHandler.Callback defaultHandler) {
    AppLog.error("LogExceptionHandler",
        "FATAL EXCEPTION: %s", tr, thread.getName());

    // Flush before passing on, since the default handler usually ends the process and buffered log
    // lines would be lost.
    FileLogTarget local = logTarget;
    if (local != null) {
      local.flush();
    }

    defaultHandler.proceed(thread, tr);
  }
}
