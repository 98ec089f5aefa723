/*
 * A serializable pair of final strings, set once by the constructor, which checks neither for
 * null.
 */
package unnamed;

import java.io.Serializable;

/**
 * A key and its secret, kept together.
 */
public class BaseMessageException implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String key;
    public final String secret;

    public BaseMessageException(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
