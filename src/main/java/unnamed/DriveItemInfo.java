/*
 * Immutable record of a drive item: an id, a title, a subtitle and four URLs (thumbnail, icon,
 * preview, download). Builder collects values step by step, and build() turns them into an
 * instance. toBuilder goes the other way, so a caller can change a few fields and build a new item
 * while the original stays as it was. Nothing is validated: any field may be null.
 */
package unnamed;

public final class DriveItemInfo {

    public final String id;
    public final String title;
    public final String subtitle;
    public final String thumbnailUrl;
    public final String iconUrl;
    public final String previewUrl;
    public final String downloadUrl;

    public DriveItemInfo(
            String id,
            String title,
            String subtitle,
            String thumbnailUrl,
            String iconUrl,
            String previewUrl,
            String downloadUrl) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.thumbnailUrl = thumbnailUrl;
        this.iconUrl = iconUrl;
        this.previewUrl = previewUrl;
        this.downloadUrl = downloadUrl;
    }

    public static Builder builder() { return new Builder(); }

    /**
     * Copies all seven fields into a fresh Builder, so changes made through it never reach this
     * instance.
     */
    public Builder toBuilder() {
        return builder()
                .withId(id)
                .withTitle(title)
                .withSubtitle(subtitle)
                .withThumbnailUrl(thumbnailUrl)
                .withIconUrl(iconUrl)
                .withPreviewUrl(previewUrl)
                .withDownloadUrl(downloadUrl);
    }

    /**
     * Mutable builder. Its public fields can be set directly or through the chained with-methods,
     * and each of those methods returns this same Builder.
     */
    public static class Builder {
        public String id = null;
        public String title = null;
        public String subtitle = null;
        public String thumbnailUrl = null;
        public String iconUrl = null;
        public String previewUrl = null;
        public String downloadUrl = null;

        /**
         * Passes the fields exactly as they stand, so a field that was never set arrives as null.
         */
        public DriveItemInfo build() {
            return new DriveItemInfo(id, title, subtitle, thumbnailUrl, iconUrl, previewUrl, downloadUrl);
        }

        public Builder withSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder withThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder withIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }
    }
}
