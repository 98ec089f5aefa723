package unnamed;

/**
 * A push message ready to be shown: the server message with its cloud ids resolved to local ones,
 * or the title and body of a notification that Firebase delivered while the app was in front.
 * Long.MIN_VALUE marks an id the message did not carry or that has no local row.
 */
public class ResolvedPushMessage {

    public String type;
    public String tag;
    public Long primaryId;
    public Long tertiaryId;
    /**
     * The row id of the drive that the primary id names.
     */
    public long targetId = Long.MIN_VALUE;
    /**
     * The id whose thumbnail stands beside a drive message: the same row id.
     */
    public long suggestionId = Long.MIN_VALUE;
    /**
     * The local file id of the tertiary id.
     */
    public long itemId = Long.MIN_VALUE;
    /**
     * The cloud id of the drive, for the screens that open it.
     */
    public long driveId = Long.MIN_VALUE;
    public String userName;
    public String senderName;
    public String driveName;
    public String itemName;
    public String avatarUrl;
    public String avatarId;
    public String text;
    public String commentText;
    public String referrerName;
    public String title;
    public String subtitle;
    public String body;
    public String contentTitle;
    public String contentBody;
    /**
     * 1 for a warning, which is shown with sound and vibration; 0 otherwise.
     */
    public int compactFlag;

    public ResolvedPushMessage(PushMessage message, long mediaId, long fileId) {
        type = message.type;
        tag = message.tag;
        primaryId = message.primaryId;
        tertiaryId = message.tertiaryId;
        targetId = mediaId;
        suggestionId = mediaId;
        itemId = fileId;
        driveId = message.primaryId != null ? message.primaryId : Long.MIN_VALUE;
        PushMessage.Payload payload = message.payload;
        if (payload != null) {
            userName = senderName = payload.contributorName;
            driveName = itemName = payload.midriveLabel;
            avatarUrl = avatarId = payload.avatarUrl;
            commentText = payload.commentText;
            // A message with no comment names the member it is about: who joined, who invites.
            text = commentText != null ? commentText : payload.contributorName;
            referrerName = payload.referrerName;
            title = contentTitle = payload.title;
            body = subtitle = contentBody = payload.body;
        }
    }

    public ResolvedPushMessage(String title, String body, int style) {
        this.title = contentTitle = title;
        this.body = subtitle = contentBody = body;
        this.compactFlag = style;
    }
}
