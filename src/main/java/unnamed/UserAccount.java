package unnamed;

/**
 * Which kind of account a log-in or a linked sign-in method belongs to.
 */
public interface UserAccount {

    boolean isOwnService();

    boolean isFacebook();

    boolean isGoogle();

    boolean isMicromax();
}
