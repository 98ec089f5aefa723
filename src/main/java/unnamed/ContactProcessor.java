package unnamed;

import android.content.Context;

/**
 * One step between reading a backup's items and writing them: takes the items and returns what
 * goes on.
 */
public interface ContactProcessor<Input, Output> {
    Output process(Input input, Context context);
}
