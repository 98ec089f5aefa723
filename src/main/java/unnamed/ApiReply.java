package unnamed;

/**
 * A reply of the API as kept in the request cache: its status code and body.
 */
public class ApiReply {

    public final int code;
    public final String body;

    public ApiReply(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
