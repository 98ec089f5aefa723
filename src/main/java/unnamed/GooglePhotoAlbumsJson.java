/*
 * Plain data classes for a parsed album feed: the root holds a Feed, whose entry list holds one
 * Entry per album with its id, item count and a media group of thumbnails and title. Every field
 * is public and mutable and is set from outside; the classes only add toString, which nests each
 * child's own toString.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.util.ArrayList;

public class GooglePhotoAlbumsJson implements KeepFields {

    public Feed feed;

    @Override
    public String toString() {
        return "GooglePhotoAlbumsJson{" +
                "feed=" + feed +
                '}';
    }

    public static class Feed implements KeepFields {
        /**
         * toString prints the list through ArrayList.toString, so every Entry's toString appears
         * inside it.
         */
        public ArrayList<Entry> entry;

        @Override
        public String toString() {
            return "Feed{" +
                    "entry=" + entry +
                    '}';
        }
    }

    public static class Entry implements KeepFields {
        /**
         * The nested value holders AlbumId, PhotosNumber and MediaTitle each wrap one value in a
         * field named $t.
         */
        public AlbumId gphoto$id;
        public PhotosNumber gphoto$numphotos;
        public MediaGroup media$group;

        @Override
        public String toString() {
            return "Entry{" +
                    ", gphoto$id=" + gphoto$id +
                    ", gphoto$numphotos=" + gphoto$numphotos +
                    ", media$group=" + media$group +
                    '}';
        }
    }

    public static class AlbumId implements KeepFields {
        public String $t; // albumId

        @Override
        public String toString() {
            return "AlbumId{" +
                    "$t='" + $t + '\'' +
                    '}';
        }
    }

    /**
     * The count is a primitive int, so it reads 0 when never set, whereas the String holders read
     * null.
     */
    public static class PhotosNumber implements KeepFields {
        public int $t; // number of items in album

        @Override
        public String toString() {
            return "PhotosNumber{" +
                    "$t=" + $t +
                    '}';
        }
    }

    public static class MediaGroup implements KeepFields {
        /**
         * One album can carry several thumbnails, each with its own width, height and url.
         */
        public ArrayList<MediaThumbnail> media$thumbnail;
        public MediaTitle media$title;

        @Override
        public String toString() {
            return "MediaGroup{" +
                    "media$thumbnail=" + media$thumbnail +
                    ", media$title=" + media$title +
                    '}';
        }
    }

    public static class MediaTitle implements KeepFields {
        public String $t;

        @Override
        public String toString() {
            return "MediaTitle{" +
                    "$t='" + $t + '\'' +
                    '}';
        }
    }

    public static class MediaThumbnail implements KeepFields {
        public long width;
        public long height;
        public String url;

        @Override
        public String toString() {
            return "MediaThumbnail{" +
                    "width=" + width +
                    ", height=" + height +
                    ", url='" + url + '\'' +
                    '}';
        }
    }


}
