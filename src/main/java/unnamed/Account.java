package unnamed;

/**
 * The server's answer to an account call: the account as it now stands.
 */
public class Account implements JsonConvertible {

    public AccountUpdate account;
}
