/*
 * A Job that also receives RouteChange notifications through onRouteChanged.
 */
package unnamed;

public interface RouteListener extends Job {
    void onRouteChanged(RouteChange changes);
}
