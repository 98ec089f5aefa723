package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * Adds items to the sources of the live wallpaper, or removes them: which kind of source, the
 * ids of the sources, and whether they are added. start sends the bundle to ActionService with
 * action ACTION_UPDATE_WALLPAPER_SOURCES under EXTRA_ACTION_BUILDER, and it can be read back with
 * the Bundle constructor.
 */
public class DialogBuilder {

    public final Bundle arguments;

    public DialogBuilder() {
        this(null);
    }

    public DialogBuilder(Bundle bundle) {
        // A given bundle is used directly, so the setters write into the caller's bundle.
        this.arguments = bundle == null ? new Bundle() : bundle;
    }

    /**
     * Asks for the wallpaper's item list to be refreshed once the sources are updated.
     */
    public DialogBuilder create() {
        arguments.putBoolean("updateItems", true);
        return this;
    }

    public DialogBuilder setType(int sourceType) {
        arguments.putInt("sourceType", sourceType);
        return this;
    }

    public DialogBuilder setIds(long... ids) {
        arguments.putLongArray("ids", ids);
        return this;
    }

    /**
     * True adds the sources, false removes them.
     */
    public DialogBuilder setEnabled(boolean add) {
        arguments.putInt("operation", add ? 0 : 1);
        return this;
    }

    public int getSourceType() {
        return arguments.getInt("sourceType");
    }

    public long[] getIds() {
        long[] ids = arguments.getLongArray("ids");
        // Never null; missing ids give an empty array.
        return ids == null ? new long[0] : ids;
    }

    public boolean shouldUpdateItems() {
        return arguments.getBoolean("updateItems");
    }

    /**
     * 0 adds the sources and 1 removes them; adding is the default.
     */
    public int getOperation() {
        return arguments.getInt("operation");
    }

    public void start(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_UPDATE_WALLPAPER_SOURCES");
        intent.putExtra("EXTRA_ACTION_BUILDER", arguments);
        context.startService(intent);
    }
}
