package unnamed;

/**
 * The parent job whose cancellation a RouteListener is told of.
 */
public interface RouteChange extends Job {
}
