package unnamed;

import com.brirotix.util.proguard.KeepFields;

/**
 * Consent settings chosen by the user.
 */
public class ConsentSettings implements KeepFields, JsonConvertible {

    /** Whether we allow analytics data to be collected. */
    public boolean analyticsConsent;

    /** Whether we allow marketing data to be collected. */
    public boolean marketingConsent;
}
