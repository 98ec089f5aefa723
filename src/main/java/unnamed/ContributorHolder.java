package unnamed;

import java.util.Collections;
import java.util.List;

public class ContributorHolder implements JsonConvertible {
    private List<Contributor> contributors;

    /**
     * A null holder yields an empty list; otherwise the list goes through NullDefaults.orEmptyList.
     */
    public static List<Contributor> contributorsOf(ContributorHolder contributorHolder) {
        return (contributorHolder != null) ? NullDefaults.orEmptyList(contributorHolder.contributors) : Collections.emptyList();
    }
}
