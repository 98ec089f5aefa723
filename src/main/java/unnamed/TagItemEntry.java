/*
 * One item of a tag read from server JSON by Gson: its file id, its encoding time made a long by
 * ISODateAdapter, and its media type made an int by MediaTypeAdapter.
 */
package unnamed;

import com.google.gson.annotations.JsonAdapter;
import com.brirotix.serverapi.apis.mediaitems.MediaTypeAdapter;
import com.brirotix.serverapi.json.ISODateAdapter;

public final class TagItemEntry implements JsonConvertible {
    private long fileId;

    @JsonAdapter(ISODateAdapter.class)
    private long encodedOn;

    @JsonAdapter(MediaTypeAdapter.class)
    private int mediaType;

    public long getFileId() {
        return fileId;
    }

    public long getEncodedOn() {
        return encodedOn;
    }

    public int getMediaType() {
        return mediaType;
    }
}
