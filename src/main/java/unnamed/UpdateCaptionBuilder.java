/*
 * Packs a caption and a media item id into a Bundle and sends it to ActionService under
 * ACTION_UPDATE_CAPTION, as the EXTRA_ACTION_BUILDER extra. The Bundle constructor wraps a stored
 * Bundle so the getters can read it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class UpdateCaptionBuilder {

    public final Bundle args;

    public UpdateCaptionBuilder() {
        this(null);
    }
    public UpdateCaptionBuilder(Bundle args) {
        // A null Bundle is replaced by a new empty one, so the setters never write into null.
        this.args = args == null ? new Bundle() : args;
    }

    public String getCaption() {
        return args.getString("caption");
    }

    public long getMediaItemId() {
        // Long.MIN_VALUE marks an unset id.
        return args.getLong("mediaItemId", Long.MIN_VALUE);
    }

    public UpdateCaptionBuilder setCaption(String caption) {
        args.putString("caption", caption);
        return this;
    }

    public UpdateCaptionBuilder setMediaItemId(long mediaItemId) {
        args.putLong("mediaItemId", mediaItemId);
        return this;
    }

    public void startUpdateService(final Context context) {
        Intent i = new Intent(context, ActionService.class);
        i.setAction("ACTION_UPDATE_CAPTION");
        i.putExtra("EXTRA_ACTION_BUILDER", args);
        context.startService(i);
    }

}
