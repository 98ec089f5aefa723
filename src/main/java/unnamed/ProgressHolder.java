/*
 * Wraps a single mutable ProcessingProgress reference in a public field.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

public class ProgressHolder implements KeepFields {
    public ProcessingProgress progress;
}
