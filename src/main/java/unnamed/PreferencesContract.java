package unnamed;

import java.util.Locale;

/**
 * The account preferences that the app writes.
 */
public interface PreferencesContract {
    void setEnabled(boolean state);

    void setTimestamp(long timestamp);

    void setLocale(Locale lang);

    void setUserName(String text);
}
