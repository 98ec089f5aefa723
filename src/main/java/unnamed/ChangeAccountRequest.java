package unnamed;

/**
 * A request to switch the signed-in account to the one with this phone number, proven by its
 * token.
 */
public final class ChangeAccountRequest {
    public final String phoneNumber;
    public final String token;

    public ChangeAccountRequest(Builder builder) {
        this.phoneNumber = builder.phoneNumber;
        this.token = builder.token;
    }

    public static final class Builder {
        public String phoneNumber;
        public String token;

        public Builder setCredentials(String phoneNumber, String token) {
            this.phoneNumber = phoneNumber;
            this.token = token;
            return this;
        }

        public ChangeAccountRequest build() {
            return new ChangeAccountRequest(this);
        }
    }
}
