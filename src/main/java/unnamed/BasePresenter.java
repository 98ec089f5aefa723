package unnamed;

public interface BasePresenter {

    /**
     * Started when its screen starts and stopped when the screen stops.
     */
    void start();

    void stop();

}
