package unnamed;

/**
 * What a RouteEntry leads to.
 */
public interface RouteTarget {
}
