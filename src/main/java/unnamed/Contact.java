package unnamed;

/**
 * A person to invite, read from the device's contacts or typed in: a name, an email address or a
 * phone number, and a photo. The match fields hold the state of the current search.
 */
public final class Contact {
    public final String id;
    public final String name;
    public final String email;
    public final String phone;
    public final String photoUri;

    /**
     * The best score of the search query against name, email and phone; 0 without a query.
     */
    public int matchScore;
    public CharSequence nameHighlight;
    public CharSequence emailHighlight;
    public CharSequence phoneHighlight;

    public Contact(String id, String name, String email, String phone, String photoUri) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.photoUri = photoUri;
    }
}
