/*
 * One step of a typed chain: proceeding to a page target and setting emails both return the Next
 * link.
 */
package unnamed;

import java.util.List;

public interface ChainStep3<Next extends ChainLink> extends ChainLink{
    Next proceed(PageTarget target);

    Next setEmails(List<String> emails);
}
