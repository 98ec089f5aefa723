/*
 * Holds a single import request id in a public mutable field.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

public class ImportRequestHolder implements KeepFields {
    public long importRequestId;
}
