package unnamed;

/**
 * A screen's analytics session, which holds the event route for each page target.
 */
public interface ScreenSession {

    Object getRoute(PageTarget target);
}
