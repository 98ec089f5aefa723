/*
 * Declares a loader that builds a list of items from a Context, or throws IOException.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.List;

public interface ListLoader<T> extends Operation {
    List<T> loadItems(Context context) throws IOException;
}
