/*
 * Maps URI patterns to entries, using each entry's list index as its UriMatcher code and returning
 * null when no pattern matches.
 */
package unnamed;

import android.content.UriMatcher;
import android.net.Uri;

import java.util.ArrayList;

public final class UriRouter<T> {
    public final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    public final ArrayList<T> entries = new ArrayList<>();

    public UriRouter addRoute(String authority, String path, T entry) {
        // The code is the size before adding, so the first route gets 0 and codes stay equal to
        // list positions.
        matcher.addURI(authority, path, entries.size());
        entries.add(entry);
        return this;
    }

    /**
     * Match against the registered route with the input {@code uri}
     */
    public T match(Uri uri) {
        int position = matcher.match(uri);
        if (position == UriMatcher.NO_MATCH) {
            return null;
        }
        return entries.get(position);
    }
}
