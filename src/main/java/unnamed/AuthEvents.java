package unnamed;

/**
 * The account's sign-up and password events. Each returns the event's chain; the caller sets the
 * remaining values and sends it.
 */
public class AuthEvents {

    public static EmailStep<ActionRequest> passwordResetRequested() {
        return (EmailStep) MediaEvents.getAppLogInEvent("Reset Password");
    }

    /**
     * Also sent for a log-in that created the account.
     */
    public static PromoCodeStep<SourceNameStep<ActionRequest>> signedUp() {
        return (PromoCodeStep) MediaEvents.getAccountSignUpEvent("Success");
    }

    public static ImportFailureStep<DetailsStep<ActionRequest>> signUpFailed() {
        return (ImportFailureStep) MediaEvents.getAccountSignUpEvent("Failed");
    }
}
