/*
 * Posts a notification when a backup or restore finishes, naming which of contacts, SMS and calls
 * it covered. Both notify methods turn the three flags into a string resource through
 * getBackupTypeStringId, load that text from the Context, and pass it as the argument of a
 * completion message built with NotificationBuilder defaults. getBackupTypeLongStringId keeps the
 * same flag-to-resource table with longer wording.
 */
package unnamed;

import android.content.Context;

import com.brirotix.R;

public final class BackupNotifier {

    public static void showBackupNotification(Context context, boolean contacts, boolean sms, boolean calls) {
        int backupTypeId = getBackupTypeStringId(contacts, sms, calls);
        // Zero means all three flags were false, so nothing was handled and no notification is
        // shown.
        if (backupTypeId != 0) {
            String backupTypeImitative = context.getString(backupTypeId);
            // The loaded type text fills the argument slot of the completion string resource.
            new NotificationBuilder()
                    .withDefaults()
                    .setText(R.string.notification_backup_complete, backupTypeImitative)
                    .show();
        }
    }

    public static void showRestoreNotification(Context context, boolean contacts, boolean sms, boolean calls) {
        int backupTypeId = getBackupTypeStringId(contacts, sms, calls);
        if (backupTypeId != 0) {
            String backupTypeImitative = context.getString(backupTypeId);
            new NotificationBuilder()
                    .withDefaults()
                    .setText(R.string.notification_restore_complete, backupTypeImitative)
                    .show();
        }
    }

    /**
     * Maps each of the seven non-empty flag combinations to one resource, checking contacts, then
     * sms, then calls; for example contacts and calls without sms returns
     * backup_types_contacts_calls.
     */
    public static int getBackupTypeStringId(boolean contacts, boolean sms, boolean calls) {
        if (contacts) {
            if (sms) {
                if (calls) {
                    return R.string.backup_types_contacts_sms_calls;
                } else {
                    return R.string.backup_types_contacts_sms;
                }
            } else if (calls) {
                return R.string.backup_types_contacts_calls;
            } else {
                return R.string.backup_types_contacts;
            }
        } else if (sms) {
            if (calls) {
                return R.string.backup_types_sms_calls;
            } else {
                return R.string.backup_types_sms;
            }
        } else if (calls) {
            return R.string.backup_types_calls;
        }

        // All flags false gives 0, which is not a valid resource id and which the notify methods
        // treat as nothing to report.
        return 0;
    }

    public static int getBackupTypeLongStringId(boolean contacts, boolean sms, boolean calls) {
        if (contacts) {
            if (sms) {
                if (calls) {
                    return R.string.backup_types_long_contacts_sms_calls;
                } else {
                    return R.string.backup_types_long_contacts_sms;
                }
            } else if (calls) {
                return R.string.backup_types_long_contacts_calls;
            } else {
                return R.string.backup_types_long_contacts;
            }
        } else if (sms) {
            if (calls) {
                return R.string.backup_types_long_sms_calls;
            } else {
                return R.string.backup_types_long_sms;
            }
        } else if (calls) {
            return R.string.backup_types_long_calls;
        }

        return 0;
    }
}
