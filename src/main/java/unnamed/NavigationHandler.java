package unnamed;

/**
 * A screen that takes part in route navigation: it gives its route fragment, the toolbar that
 * routes it, and the result it replies with.
 */
public interface NavigationHandler {
    RouteResult getReplyResult();

    BaseRouteFragment asRouteFragment();

    ToolbarView getRouter();

    void notifyActivityResumed();
}
