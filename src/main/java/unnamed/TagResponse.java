package unnamed;

/**
 * The tag the server created.
 */
public class TagResponse implements JsonConvertible {

    public long id;
    public String name;
}
