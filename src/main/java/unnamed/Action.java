package unnamed;

import android.os.Bundle;

/**
 * An action of a drive's item list waiting to be shown: its kind (3 adds a text card where an item
 * was dropped, 4 edits the text card an item was dropped on) and the builder's arguments.
 */
public final class Action {
    public final int type;
    public final Bundle args;

    public Action(int type, Bundle args) {
        this.type = type;
        this.args = args;
    }
}
