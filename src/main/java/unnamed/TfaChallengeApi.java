package unnamed;

/**
 * Completes a two-factor challenge for this device.
 */
public interface TfaChallengeApi {

    Single<HttpResponse> completeChallenge(String code, String notificationToken, String deviceId);
}
