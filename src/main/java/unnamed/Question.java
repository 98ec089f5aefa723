package unnamed;

import java.util.Locale;

/**
 * A security question as the cloud keeps it, matched to its local row by mergeId.
 */
public final class Question {
    public long mergeId;
    public long timestamp;
    public boolean enabled;
    public String userName;
    public Locale locale;
}
