/*
 * Returns the configuration's locales as a LocaleListCompat. On API 24 and up this is the full
 * locale list; on older versions it is a one-item list built from the single locale field.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Build;
import androidx.core.os.LocaleListCompat;

public final class LocaleCompat
{
  public static LocaleListCompat getLocales(Configuration configuration) {
    if (Build.VERSION.SDK_INT >= 24) {
      return LocaleListCompat.wrap(configuration.getLocales());
    }

    return LocaleListCompat.create(configuration.locale);
  }
}
