package unnamed;

public interface SyncCallback2 {

    /**
     * Started when its screen starts and stopped when the screen stops.
     */
    void start();

    void stop();

}
