package unnamed;

import android.net.Uri;

/**
 * The part of a resource that a data source is asked to read: from {@link #position}, for
 * {@link #length} bytes, or to the end when the length is -1.
 */
public final class DataSpec {

    public final Uri uri;
    public final long position;
    public final long length;

    public DataSpec(Uri uri, long position, long length) {
        Checks.checkArgument(position >= 0);
        Checks.checkArgument(length > 0 || length == -1);
        this.uri = uri;
        this.position = position;
        this.length = length;
    }
}
