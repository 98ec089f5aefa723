/*
 * Read-only holder for an API endpoint, a license name and a message, exposed through getters with
 * no setters here.
 */
package unnamed;

public class ResponseInfo implements JsonConvertible {
    private String api_endpoint;
    private String license_name;
    private String message;

    public String getApiEndpoint() {
        return api_endpoint;
    }

    public String getLicenseName() {
        return license_name;
    }

    public String getMessage() {
        return message;
    }
}
