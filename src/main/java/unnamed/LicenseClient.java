/*
 * Fetches partner licence data by building a GET URL under the configured base address, sending it
 * through the session client and parsing the checked reply into a ResponseInfo.
 */
package unnamed;

public class LicenseClient {
    public final SessionClient httpClient;
    public final String baseUrl;

    /**
     * The licence server's address comes from the installation's settings.
     */
    public LicenseClient(SessionClient httpClient, InstallTracker settings) {
        this.httpClient = httpClient;
        // The address is read once here, so later changes to the settings do not reach this
        // client.
        this.baseUrl = settings.getLicenseUrl();
    }

    public Single<ResponseInfo> fetchLicense(String licenseType, String manufacturer, String model)  {
        TokenHolder.UrlBuilder builder = TokenHolder.r(baseUrl)
                .newBuilder()
                .addPathSegment("partners")
                .addPathSegment(licenseType);

        // Only the "unlicensed" type carries manufacturer and model as query parameters; a null
        // licenseType throws here.
        if (licenseType.equals("unlicensed")) {
            builder.addQueryParameter("manufacturer", manufacturer)
                    .addQueryParameter("model", model);
        }

        HttpRequest request = new HttpRequest.Builder()
                .get()
                .url(builder.toString())
                .build();

        return httpClient.request(request)
                .map(response -> {
                    // The status code passes three checks in turn before the body is parsed.
                    HttpStatusException.checkStatus(response.code());
                    AuthException.check(response.code());
                    UnexpectedResponseException.requireStatus(response.code(), 200);
                    return JsonUtil.parse(response, ResponseInfo.class);
                });
    }
}
