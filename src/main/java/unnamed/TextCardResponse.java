package unnamed;

/**
 * The server's answer to a new text card: the card's cloud id and the version of its page after
 * the card was added.
 */
public class TextCardResponse implements JsonConvertible {

    public String itemId;
    public int pageVersion;
}
