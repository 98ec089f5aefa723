package unnamed;

/**
 * A push message as the server sends it: its type (see NotificationType), the cloud ids it is
 * about and the names and texts to show. GcmSyncManager resolves the cloud ids to local ones.
 */
public class PushMessage {

    public String type;
    /**
     * The cloud id of the drive or media item the message is about.
     */
    public Long primaryId;
    /**
     * The cloud id of the file inside it, when there is one.
     */
    public Long tertiaryId;
    public String tag;
    public Payload payload;

    public static class Payload {
        public String contributorName;
        public String midriveLabel;
        public String avatarUrl;
        public String commentText;
        public String referrerName;
        public String title;
        public String body;
    }
}
