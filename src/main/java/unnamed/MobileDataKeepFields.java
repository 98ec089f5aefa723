/*
 * Holds one mobile-data backup in a public field and implements KeepFields.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

public final class MobileDataKeepFields implements KeepFields {
    public RestoreData.Backup mobileData;
}
