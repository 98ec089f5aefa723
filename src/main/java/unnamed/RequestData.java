package unnamed;

/**
 * The fields of an account change request as the user filled them in, with the captions shown
 * for them.
 */
public interface RequestData {

    String getCaption();

    String getReason();

    String getAccountCaption();

    String getAccountId();

    String getRefId();

    String getGroupId();

    boolean getAcceptCaptions();

    /**
     * Whether a failure is shown to the user in a dialog.
     */
    boolean shouldNotify();
}
