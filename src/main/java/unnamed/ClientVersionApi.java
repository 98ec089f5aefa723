package unnamed;

import java.util.List;
import java.util.Locale;

/**
 * Client Version API for fetching the app's version
 */
public class ClientVersionApi {

  public final SessionClient client;

  public ClientVersionApi(SessionClient client) {
    this.client = client;
  }

  /**
   * Fetch the status the of the client's version from the server.
   *
   * @param appName ID for the MI App.
   * @param curUpgradeWindow the AppVersion of the MI App.
   * @param model is an optional device specific model number of the client device.
   * @param manufacturer is an optional manufacturer name of the client device.
   * @return Single that emits the current status to upgrade.
   */
  public Single<ClientVersionState> checkVersion(
      final AppIdentity appName,
      final UpgradeWindow curUpgradeWindow,
      final String model,
      final String manufacturer) {
    // Gives base/clientversions/{name}/versionCheck with currentVersion, deviceModel and
    // deviceManufacturer as query parameters.
    final TokenHolder url = client
        .getAccount()
        .newBuilder()
        .addPathSegment("clientversions")
        .addPathSegment(appName.getName())
        .addPathSegment("versionCheck")
        .addQueryParameter("currentVersion", curUpgradeWindow.getValue())
        .addQueryParameter("deviceModel", model)
        .addQueryParameter("deviceManufacturer", manufacturer)
        .build();
    final HttpRequest request =
        new HttpRequest.Builder()
            .url(url)
            .build();

    return client
        .requestIfEnabled(request)
        .map(
            response -> {
              // Checks run in this order, so only a 200 response reaches parsing; any other code
              // throws from one of the checks.
              HttpStatusException.checkStatus(response.code());
              AuthException.check(response.code());
              UnexpectedResponseException.requireStatus(response.code(), 200);

              final ClientVersionState r = JsonUtil.parse(
                  response, ClientVersionState.class);
              // A body that parses to null becomes an error instead of a null result.
              if (r == null) {
                throw new MalformedDataException("r==null");
              }
              return r;
            });
  }

  /**
   * Fetch client version from server for a specific language
   *
   * @param appName ID for the MI App.
   * @param locale The locale to use.
   * @return Single that will get the current client version for a specific language
   */
  public Single<ClientVersionInfo> fetchClientVersion(
      final AppIdentity appName, final Locale locale) {
    // Gives base/clientversions/{name} with a language query parameter.
    final TokenHolder url = client
        .getAccount()
        .newBuilder()
        .addPathSegment("clientversions")
        .addPathSegment(appName.getName())
        .addQueryParameter("language", LocaleUtils.toTag(locale))
        .build();
    final HttpRequest request =
        new HttpRequest.Builder()
            .get()
            .url(url)
            .build();

    return client
        .requestIfEnabled(request)
        .map(
            response -> {
              HttpStatusException.checkStatus(response.code());
              AuthException.check(response.code());
              UnexpectedResponseException.requireStatus(response.code(), 200);

              // Only the clientVersion field of the response body is read.
              final ClientVersionInfo v = JsonUtil.parseField(
                  response, ClientVersionInfo.class, "clientVersion");
              if (v == null) {
                // A missing clientVersion field becomes an error instead of a null result.
                throw new MalformedDataException("clientVersion==null");
              }
              return v;
            });
  }

  /**
   * Fetch all client versions
   *
   * @param appName ID for the MI App.
   * @param locale The current locale to fetch version for
   * @param upgradeWindow The current version to set as the current version
   */
  public Single<List<ClientVersionEntry>> fetchAllVersions(
      final AppIdentity appName,
      final Locale locale,
      final UpgradeWindow upgradeWindow) {
    final TokenHolder.UrlBuilder url = client
        .getAccount()
        .newBuilder()
        .addPathSegment("clientversions")
        .addPathSegment(appName.getName());
    // curVersion is sent only when a window is given; the name differs from currentVersion in
    // checkVersion.
    if (upgradeWindow != null) {
      url.addQueryParameter("curVersion", upgradeWindow.getValue());
    }
    // Query parameters appear in the order they are added.
    url.addQueryParameter("isAllVersions", "true");
    url.addQueryParameter("language", LocaleUtils.toTag(locale));
    final HttpRequest request =
        new HttpRequest.Builder()
            .get()
            .url(url.build())
            .build();

    return client
        .requestIfEnabled(request)
        .map(
            response -> {
              HttpStatusException.checkStatus(response.code());
              AuthException.check(response.code());
              UnexpectedResponseException.requireStatus(response.code(), 200);

              // Returned as listFrom gives it, with no null check.
              final List<ClientVersionEntry> r = ClientVersionEntry.listFrom(response);
              return r;
            });
  }
}
