package unnamed;

/**
 * The user an OAuth token belongs to.
 */
public class OAuthUser {

    public String id;
    public String username;
}
