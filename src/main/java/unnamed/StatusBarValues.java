/*
 * Holds one integer constant, assigned once in a static initializer.
 */
package unnamed;

public final class StatusBarValues {
   public static final int status_bar_notification_info_maxnum;

   static {
      status_bar_notification_info_maxnum = 2131427351;
   }
}
