/*
 * Turns a status response whose message is album JSON into a ValidationResult with one
 * GooglePhotoAlbum per feed entry. Failed responses are passed straight back. Otherwise each entry
 * yields an id, a title, a photo count and a thumbnail URL, which pickThumbnailUrl chooses by
 * folding the thumbnail list pairwise through largerImage. JSON syntax, state and null-pointer
 * failures all become one parsing-error result, so callers get every album or none.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class AlbumListParser {

    public static ValidationResult parseAlbums(StatusResult response) {
        // A non-ok response is converted as is, and its message is never parsed.
        if (!response.isOk()) {
            return ValidationResult.fromResponse(response);
        }

        final String json = response.getMessage();
        final List<GooglePhotoAlbum> albums = new ArrayList<GooglePhotoAlbum>();

        try {
            final GooglePhotoAlbumsJson albumsJson =
                    JsonUtils.fromJson(json, GooglePhotoAlbumsJson.class);

            // A missing feed, entry list or nested field throws NullPointerException, which is
            // caught below, so one bad entry discards all albums gathered so far.
            final List<GooglePhotoAlbumsJson.Entry> entries = albumsJson.feed.entry;
            for (final GooglePhotoAlbumsJson.Entry entry : entries) {
                final String id = entry.gphoto$id.$t;
                final GooglePhotoAlbumsJson.MediaGroup mediaGroup = entry.media$group;
                final String title = mediaGroup.media$title.$t;
                final int numPhotos = entry.gphoto$numphotos.$t;

                final String thumbnailUrl = pickThumbnailUrl(mediaGroup.media$thumbnail);

                final GooglePhotoAlbum album =
                        new GooglePhotoAlbum(id, title, numPhotos, 0, thumbnailUrl);

                albums.add(album);
            }

            return ValidationResult.successWith(albums);
        } catch (final JsonSyntaxException ex) {
            return ValidationResult.parsingError();
        } catch (final IllegalStateException ex) {
            return ValidationResult.parsingError();
        } catch (final NullPointerException ex) {
            return ValidationResult.parsingError();
        }
    }

    public static String pickThumbnailUrl(
            final List<GooglePhotoAlbumsJson.MediaThumbnail> mediaThumbnail) {
        String thumbnailUrl = null;
        // A null or empty list yields a null URL.
        if (mediaThumbnail != null && !mediaThumbnail.isEmpty()) {
            GooglePhotoAlbumsJson.MediaThumbnail largestImage = mediaThumbnail.get(0);
            for (int i = 1; i < mediaThumbnail.size(); i++) {
                final GooglePhotoAlbumsJson.MediaThumbnail thumbnail = mediaThumbnail.get(i);
                largestImage = largerImage(largestImage, thumbnail);
            }
            thumbnailUrl = largestImage.url;
        }
        return thumbnailUrl;
    }

    public static GooglePhotoAlbumsJson.MediaThumbnail largerImage(
            final GooglePhotoAlbumsJson.MediaThumbnail a, final GooglePhotoAlbumsJson.MediaThumbnail b) {
        final boolean widthLarger = a.width > b.width;
        final boolean heightLarger = a.height > b.height;
        // a wins only when it is strictly wider and strictly taller; otherwise b is kept. For
        // example, a at 200x100 against b at 150x150 returns b, and equal sizes also return b.
        if (!widthLarger || !heightLarger) {
            return b;
        }
        return a;
    }
}
