/*
 * Data holder for one share URL field.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

public final class ShareInfo implements KeepFields {
    public String shareUrl;
}
