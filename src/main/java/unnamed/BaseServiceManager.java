package unnamed;

/**
 * Holds the dispatcher that a service manager hands its work to.
 */
public abstract class BaseServiceManager {

  public EventOwner delegate;
}
