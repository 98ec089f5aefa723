package unnamed;

/**
 * Broadcasts about the signed-in account that the screens listen for.
 */
public final class AccountEvents {

    private AccountEvents() {
    }

    /**
     * The account turned read-only: screens that offer uploads or changes re-read the login state.
     * Posted on the main thread, like the other account broadcasts.
     */
    public static void notifyAccountChanged() {
        MainThreadScheduler.getInstance().post(
                () -> AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED"));
    }
}
