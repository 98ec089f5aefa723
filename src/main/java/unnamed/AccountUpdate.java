package unnamed;

/**
 * The account's fields as the server sends them, to be applied to the cached account. An empty
 * update changes nothing but the refresh time.
 */
public class AccountUpdate implements JsonConvertible {

    public Long id;
    public String email;
    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String avatarUrl;
    public String[] emails;
    public String createdDate;
    public String updatedDate;
    public Boolean readOnly;
    public Boolean twoFactorEnabled;
}
