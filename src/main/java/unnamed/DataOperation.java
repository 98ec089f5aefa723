/*
 * An Operation that maps an input and a Context to a result and may throw IOException.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

public interface DataOperation<Data, OpResult> extends Operation {
    OpResult execute(Data parameter, Context context) throws IOException;
}
