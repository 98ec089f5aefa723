/*
 * Fixed parameters for one page of a media listing. They are made with Builder and turned into a
 * URL by buildRequest. The URL adds the path mediaitems/sortedlist to a base, plus query
 * parameters for file type, favourites filter, sort order, paging and length. toString builds the
 * same URL against a fixed base and trims its front.
 */
package unnamed;

import java.util.Date;

public final class MediaListRequest {
    public final int fileType;
    public final boolean favoritesOnly;
    public final long startDate;
    public final int length;
    public final int start;


    public MediaListRequest(final Builder builder) {
        this.fileType = Builder.getFileType(builder);
        this.favoritesOnly = Builder.getFavoritesOnly(builder);
        this.startDate = Builder.getStartDate(builder);
        this.start = Builder.getStart(builder);
        this.length = Builder.getLength(builder);
    }

    public TokenHolder buildRequest(final TokenHolder baseUrl, boolean includeTags) {
        final TokenHolder.UrlBuilder urlBuilder =
                baseUrl.newBuilder().addPathSegment("mediaitems").addPathSegment("sortedlist");


        // Zero means no file-type filter, so the parameter is left out.
        if (this.fileType != 0) {
            urlBuilder.addQueryParameter("fileType", fileTypeName(this.fileType));
        }
        urlBuilder.addQueryParameter("sortOrder", "encodedOnDesc");
        urlBuilder.addQueryParameter("filterByFavorites", String.valueOf(this.favoritesOnly));
        // Paging uses either a start date, formatted in UTC as yyyy-MM-dd HH:mm:ss, or the numeric
        // start index, never both. A nonzero date wins.
        if (this.startDate != 0) {
            urlBuilder.addQueryParameter("startDate", DateFormats.utc("yyyy-MM-dd HH:mm:ss").format(new Date(this.startDate)));
        } else {
            urlBuilder.addQueryParameter("start", String.valueOf(this.start));
        }
        urlBuilder.addQueryParameter("length", String.valueOf(this.length));
        if (includeTags) {
            urlBuilder.addQueryParameter("mediaItemSize", "idOnly");
        }

        return urlBuilder.build();
    }

    /**
     * Maps single-bit type codes to names: 1 photos, 2 videos, 4 documents, 8 music. Any other
     * value, including a combination such as 3, gives null.
     */
    public final String fileTypeName(final int fileType) {
        switch (fileType) {
            case 1:
                return "photos";
            case 2:
                return "videos";
            case 4:
                return "documents";
            case 8:
                return "music";
            default:
                return null;
        }
    }

    @Override
    public String toString() {

        return this.buildRequest(TokenHolder.parse("http://x"), false).toString().substring(8);
    }

    public static class Builder {
        public int fileType;
        public boolean favoritesOnly;
        public long startDate;
        public int start;
        /**
         * A page holds 100 items unless setLength is called.
         */
        public int length = 100;

        public Builder setFavoritesOnly(final boolean favoritesOnly) {
            this.favoritesOnly = favoritesOnly;
            return this;
        }

        public Builder setStart(final int start) {
            this.start = start;
            return this;
        }

        public Builder setLength(final int length) {
            this.length = length;
            return this;
        }

        public MediaListRequest build() {
            return new MediaListRequest(this);
        }

        public static int getFileType(final Builder item) {
            return item.fileType;
        }

        public static boolean getFavoritesOnly(final Builder item) {
            return item.favoritesOnly;
        }

        public static long getStartDate(final Builder item) {
            return item.startDate;
        }

        public static int getStart(final Builder item) {
            return item.start;
        }

        public static int getLength(final Builder item) {
            return item.length;
        }

    }
}
