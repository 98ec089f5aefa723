package unnamed;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Diagnostics report section on the default locale and time zone.
 */
public final class LocaleInfoSection implements CodecSource {

    @Override
    public CodecReport createReport() {
        return new CodecReport()
                .put("locale", Locale.getDefault().toString())
                .put("time zone", TimeZone.getDefault().getID());
    }

    @Override
    public String getTitle() {
        return "Locale";
    }
}
