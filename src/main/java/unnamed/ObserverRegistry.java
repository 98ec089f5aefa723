package unnamed;

/**
 * Interface for registering and unregistering observers.
 */
public interface ObserverRegistry {

    /**
     * Declares no methods, so it only marks objects as observers.
     */
    interface Observer {
    }

    void addObserver(Observer observer);

    void removeObserver(Observer observer);

}
