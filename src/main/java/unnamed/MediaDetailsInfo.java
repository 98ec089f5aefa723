package unnamed;

import com.brirotix.util.text.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * What the media details panel shows for one item: file facts, camera settings from its Exif
 * data, place, video facts, uploader, tags and collections. Texts are ready to show; a has-flag
 * tells whether its row is shown at all.
 */
public class MediaDetailsInfo {
    /**
     * The media item id; Long.MIN_VALUE for a file that is not in the library.
     */
    public final long id;

    public String title;
    public String path;
    public Text fileSize;
    public boolean isRemote = true;
    public boolean editable;

    public boolean hasDate;
    public String date;

    public boolean hasDimensions;
    public String dimensions;

    /**
     * NaN when the item has no position.
     */
    public double latitude = Double.NaN;
    public double longitude = Double.NaN;

    public boolean isVideo;
    public String duration;
    public boolean hasBitrate;
    public Text bitrate;

    public boolean hasDescription;
    public String caption;

    public boolean hasCameraInfo;
    public String cameraModel;
    public boolean hasLens;
    public String lens;
    public String exposureTime;
    public String fNumber;
    public String isoSpeed;
    public String whiteBalance;
    public String focalLength;
    public String flash;
    public String orientation;
    public String meteringMode;
    public String userComment;

    public boolean hasUser;
    public String userName;
    public String memberEmail;
    public String memberAvatarUrl;
    public Long userPicItemId;
    public Long userPicCollectionId;

    public String[] tags = new String[0];
    public String[] collections = new String[0];
    /**
     * Collection ids by collection name.
     */
    public final Map<String, Long> collectionIds = new HashMap<>();

    public MediaDetailsInfo(long id) {
        this.id = id;
    }
}
