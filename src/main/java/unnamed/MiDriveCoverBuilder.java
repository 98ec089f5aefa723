/*
 * Collects the parameters of an add-cover request in a Bundle and sends it to ActionService as an
 * explicit Intent with its own action. Setters write and getters read the same keys, and
 * startAddCover sends the whole Bundle under the builder extra with no request id. Set the
 * parameters before calling startAddCover so they go out with the intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class MiDriveCoverBuilder {
    public final Bundle arguments;

    public MiDriveCoverBuilder() {
        this(null);
    }

    public MiDriveCoverBuilder(Bundle arguments) {
        // A null Bundle becomes an empty one; a given Bundle is used without copying.
        this.arguments = (arguments == null) ? new Bundle() : arguments;
    }

    private static final String ACTION_ADD_MI_DRIVE_COVER = "ACTION_ADD_MI_DRIVE_COVER";

    private static final String EXTRA_ACTION_BUILDER = "EXTRA_ACTION_BUILDER";

    public final String
            CIID = "coverItemId",
            MID = "miDriveId",
            COV = "coverPosition";

    public void startAddCover(Context context) {
        final Intent intent = new Intent(context, ActionService.class);
        intent.setAction(ACTION_ADD_MI_DRIVE_COVER);
        intent.putExtra(EXTRA_ACTION_BUILDER, arguments);
        context.startService(intent);
    }

    public long getCoverItemId() {
        // Long.MIN_VALUE marks an unset id, since Bundle.getLong would return 0 for a missing key.
        return arguments.containsKey(CIID)
                ? arguments.getLong(CIID)
                : Long.MIN_VALUE;
    }

    public MiDriveCoverBuilder setCoverItemId(long coverItemId) {
        arguments.putLong(CIID, coverItemId);
        return this;
    }

    public long getMiDriveId() {
        return arguments.containsKey(MID)
                ? arguments.getLong(MID)
                : Long.MIN_VALUE;
    }

    public MiDriveCoverBuilder setMiDriveId(long miDriveId) {
        arguments.putLong(MID, miDriveId);
        return this;
    }

    public byte[] getCoverPosition() {
        // Null when no cover position was set.
        return arguments.getByteArray(COV);
    }

    public MiDriveCoverBuilder setCoverPosition(final byte[] coverPosition) {
        arguments.putByteArray(COV, coverPosition);
        return this;
    }
}
