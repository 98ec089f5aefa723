package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * Tags the user chose to delete, and the screen they were chosen on. build gives the bundle the
 * confirmation dialog keeps; execute asks ActionService to delete each tag (ACTION_TAG_DELETE,
 * read back by DeleteTagArgs).
 */
public class TagActionBuilder {

    private static final String ARG_TAG_IDS = "tagIds";
    private static final String ARG_FROM_SCREEN = "fromScreen";

    public final Bundle args;

    public TagActionBuilder() {
        this(null);
    }

    public TagActionBuilder(Bundle args) {
        this.args = args == null ? new Bundle() : args;
    }

    public long[] getTags() {
        long[] ids = args.getLongArray(ARG_TAG_IDS);
        return ids != null ? ids : new long[0];
    }

    public TagActionBuilder setIds(long[] tagIds) {
        args.putLongArray(ARG_TAG_IDS, tagIds);
        return this;
    }

    public TagActionBuilder setPageTarget(PageTarget target) {
        PageTarget.putTarget(args, ARG_FROM_SCREEN, target);
        return this;
    }

    public Bundle build() {
        return args;
    }

    public void execute(Context context) {
        for (long tagId : getTags()) {
            Bundle tag = new Bundle();
            tag.putLong("tagId", tagId);
            Intent intent = new Intent(context, ActionService.class);
            intent.setAction("ACTION_TAG_DELETE");
            intent.putExtra("EXTRA_ACTION_BUILDER", tag);
            context.startService(intent);
        }
    }
}
