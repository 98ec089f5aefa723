package unnamed;

import java.util.List;

/**
 * An outside sign-in whose access token the app uses, such as Facebook for imports.
 */
public interface AuthProvider {

    /**
     * Whether the signed-in user granted all of the given permissions.
     */
    boolean hasPermissions(List<String> permissions);

    /**
     * The access token, or null when not signed in.
     */
    String getToken();

    boolean isAvailable();
}
