package unnamed;

/**
 * What a screen does once the welcome pop-up step is over.
 */
public final class WelcomeDialogEvents {

    /**
     * The login screen asks for its permissions when it is created, so nothing follows the
     * welcome step there.
     */
    public static final ActionCallback WELCOME = () -> { };
}
