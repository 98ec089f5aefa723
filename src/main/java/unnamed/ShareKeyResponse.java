package unnamed;

/**
 * The share key the server created, with the short link that carries it.
 */
public class ShareKeyResponse implements JsonConvertible {

    public String shortUrl;
}
