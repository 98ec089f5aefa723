package unnamed;

/**
 * Posted when a request to send the account confirmation e-mail again has finished.
 */
public final class ConfirmationResentEvent {

    public final boolean successful;

    public ConfirmationResentEvent(boolean successful) {
        this.successful = successful;
    }
}
