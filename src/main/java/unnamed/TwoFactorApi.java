package unnamed;

/**
 * Turns two-factor authentication on or off for the account, from this device.
 */
public interface TwoFactorApi {

    Single<HttpResponse> enable(boolean enable, String syncId, String deviceId);

    /**
     * With the account's password, which the server checks before it turns two-factor
     * authentication off.
     */
    Single<HttpResponse> enable(boolean enable, String syncId, String deviceId, String password);
}
