package unnamed;

import java.util.List;

/**
 * A callback for all incoming events from authentication process.
 */

public interface DriveAuthListener {
    void onAccountSelected(String accountName);

    void onPermissionsGranted(String scopes, List<String> list);

    void onTokenReceived(String token);

    void onSuccess(EmailHolder labelHolder);

    void onSignedOut();

    /**
     * Errors are reported as a displayable text value rather than an exception.
     */
    void onError(TextValue textValue);

    void onCancel();
}
