package unnamed;

/**
 * Posted on the event bus once the data of the previous account has been cleared, when another
 * account logs in or the user logs out.
 */
public final class AccountSwitchedEvent {
}
