package unnamed;

/**
 * A comment to post on a drive, or on one of its items when itemId is set.
 */
public final class CommentRequest {
    public final Long driveId;
    public final Long itemId;
    public final String message;

    public CommentRequest(Builder builder) {
        this.driveId = builder.driveId;
        this.itemId = builder.parentId;
        this.message = builder.text;
    }

    public static final class Builder {
        public Long driveId;
        public Long parentId;
        public String text;

        public Builder setDriveId(Long driveId) {
            this.driveId = driveId;
            return this;
        }

        /**
         * The cloud id of the item commented on; null comments on the drive itself.
         */
        public Builder setParentId(Long parentId) {
            this.parentId = parentId;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public CommentRequest build() {
            return new CommentRequest(this);
        }
    }
}
