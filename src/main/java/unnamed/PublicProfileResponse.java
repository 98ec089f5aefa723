package unnamed;

/**
 * A user's public profile, as shown to holders of a share key.
 */
public class PublicProfileResponse implements JsonConvertible {

    public PublicProfile publicProfile;

    public static class PublicProfile implements JsonConvertible {
        public String firstName;
        public String lastName;
        public AvatarImage avatarImageUrl;

        public static class AvatarImage implements JsonConvertible {
            public String url;
        }
    }
}
