package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * Removes items from a collection; the bundle holds what RemoveFromCollectionArgs reads. start sends the bundle to ActionService with action ACTION_REMOVE_FROM_MI_COLLECTION under EXTRA_ACTION_BUILDER.
 */
public class CollectionActionBuilder {

    public final Bundle arguments;

    public CollectionActionBuilder(Bundle bundle) {
        // A given bundle is used directly, so the setters write into the caller's bundle.
        this.arguments = bundle == null ? new Bundle() : bundle;
    }

    public void start(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_REMOVE_FROM_MI_COLLECTION");
        intent.putExtra("EXTRA_ACTION_BUILDER", arguments);
        context.startService(intent);
    }
}
