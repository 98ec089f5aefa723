package unnamed;

/**
 * The user's consent state on the server: whether the consent dialog must be shown.
 */
public class ConsentResponse implements JsonConvertible {

    public boolean showconsent;
}
