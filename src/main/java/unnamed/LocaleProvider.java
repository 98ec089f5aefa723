/*
 * Reports a Locale and takes a NewFeaturesDescription through setLocaleListener.
 */
package unnamed;

import java.util.Locale;

public interface LocaleProvider {
    Locale getLocale();

    void setLocaleListener(NewFeaturesDescription listener);
}
