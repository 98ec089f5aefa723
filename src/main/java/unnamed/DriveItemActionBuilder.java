/*
 * Holds the arguments of a drive-item action in a Bundle, mainly a list of item ids under one key,
 * and sends them to the action service as an intent extra. The setter returns the builder for
 * chaining, and reads and writes both go through the same Bundle.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class DriveItemActionBuilder
{
    public final Bundle args;

    public DriveItemActionBuilder()
    {
        this(null);
    }

    public DriveItemActionBuilder(Bundle args)
    {
        // A null Bundle is replaced with a new empty one, so args is never null.
        this.args = (args == null) ? new Bundle() : args;
    }

    public Bundle getArgs()
    {
        return args;
    }

    public long[] getDriveItemIds()
    {
        long[] itemIds = args.getLongArray("miDriveItemIds");
        // An absent key gives the shared empty array rather than null, so callers can loop without
        // a null check.
        return (itemIds == null) ? PrimitiveArrayUtils.EMPTY_LONG_ARRAY : itemIds;
    }

    public DriveItemActionBuilder setDriveItemIds(long... itemIds)
    {
        args.putLongArray("miDriveItemIds", itemIds);
        return this;
    }

    /**
     * Starts the action service with the fixed action name, passing the whole args Bundle as the
     * builder extra.
     */
    public void sendRemoveAction(Context context)
    {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_REMOVE_TEXT_CARD");
        intent.putExtra("EXTRA_ACTION_BUILDER", args);
        context.startService(intent);
    }
}
