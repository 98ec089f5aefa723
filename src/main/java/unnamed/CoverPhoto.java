package unnamed;

import com.brirotix.util.proguard.KeepFields;
import com.google.gson.annotations.SerializedName;

/**
 * The extras Flickr gives for a photo set's primary photo; the medium size URL is used as the
 * album cover.
 */
public class CoverPhoto implements KeepFields {
    @SerializedName("url_m")
    public String url;

    public String getUrl() {
        return url;
    }
}
