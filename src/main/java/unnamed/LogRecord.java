/*
 * Holds one log entry in final fields: time, level, tag, message, optional throwable and format
 * arguments.
 */
package unnamed;

public final class LogRecord {
   public final Object[] args;
   public final int level;
   public final String message;
   public final String tag;
   public final Throwable throwable;
   public final long timestamp;

   public LogRecord(long timestamp, int level, String tag, String message, Throwable throwable, Object[] args) {
      this.timestamp = timestamp;
      this.level = level;
      this.tag = tag;
      this.message = message;
      this.throwable = throwable;
      // The argument array is stored as passed, not copied, so later changes to its elements show
      // through getArgs.
      this.args = args;
   }

   public Object[] getArgs() {
      return this.args;
   }

   public int getLevel() {
      return this.level;
   }

   public String getMessage() {
      return this.message;
   }

   public String getTag() {
      return this.tag;
   }

   public Throwable getThrowable() {
      return this.throwable;
   }

   public long getTimestamp() {
      return this.timestamp;
   }
}
