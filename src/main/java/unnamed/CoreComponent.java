package unnamed;

/**
 * A presenter that works while its screen is started; Initializer adds the call that acts on the
 * user's request.
 */
public interface CoreComponent {

    void start();

    void stop();
}
