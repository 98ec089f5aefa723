/*
 * Locale helpers: one tests for the en-XA locale, the other builds a language-country tag such as
 * en-US and returns null for a null locale.
 */
package unnamed;

import java.util.Locale;

public final class LocaleUtils {
    public static boolean isPseudoLocale(Locale locale) {
        return "en".equals(locale.getLanguage())
                && "XA".equals(locale.getCountry());
    }

    public static String toTag(Locale locale) {
        return locale != null
                ? String.format(Locale.ROOT, "%s-%s", locale.getLanguage(), locale.getCountry())
                : null;
    }
}
