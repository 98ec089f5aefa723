package unnamed;

import android.os.Bundle;

/**
 * The tag to delete, read from the bundle that ActionService receives with ACTION_TAG_DELETE.
 */
public class DeleteTagArgs {

    public final Bundle arguments;

    public DeleteTagArgs(Bundle bundle) {
        // A missing bundle reads as empty, so the tag id is Long.MIN_VALUE.
        this.arguments = bundle == null ? new Bundle() : bundle;
    }

    /**
     * Long.MIN_VALUE means no tag id was set.
     */
    public long getTagId() {
        return arguments.getLong("tagId", Long.MIN_VALUE);
    }
}
