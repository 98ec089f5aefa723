package unnamed;

import java.util.Locale;

/**
 * Typed setters writing into columns of the preference schema.
 */
final public class PreferencesEditor
    extends BaseEntity
    implements PreferencesContract {

    public PreferencesEditor(final Column[] col) {
        super(PreferenceKeys.getSchema(), col);
    }

    public void setEnabled(boolean state) {
        // The flag is stored as a long: 1 for true, 0 for false.
        putLong(PreferenceKeys.ENABLED, state? 1L : 0L);
    }

    public void setTimestamp(long timestamp) {
        putLong(PreferenceKeys.TIMESTAMP, timestamp);
    }

    public void setLocale(Locale lang) {
        putString(PreferenceKeys.LOCALE, LocaleUtils.toTag(lang));
    }

    public void setUserName(String text) {
        putString(PreferenceKeys.USER_NAME, text);
    }

}
