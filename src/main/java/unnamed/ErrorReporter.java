package unnamed;

/**
 * The analytics event for a server error that an API call was answered with.
 */
public class ErrorReporter {

    /**
     * A new, unsent event; the caller sets the status as the reason, the request as a pair of
     * method and URL and the response body as the details, then sends it.
     */
    public static ImportFailureStep<PairBuilder<DetailsStep<ActionRequest>>> getInstance() {
        return (ImportFailureStep) AnalyticsFacade.newTracker("Server Error");
    }
}
