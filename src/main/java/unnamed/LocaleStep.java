/*
 * Chain link that takes a Locale and returns the next link.
 */
package unnamed;

import java.util.Locale;

public interface LocaleStep<Next extends ChainLink> extends ChainLink {

    Next withLocale(Locale locale);
}
