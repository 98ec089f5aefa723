package unnamed;

/**
 * Turns two-factor authentication on or off for the account, from this device.
 */
public interface TwoFactorApi {

    Single<HttpResponse> enable(boolean enable, String syncId, String deviceId);
}
