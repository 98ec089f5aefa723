package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * Invites a contact to a drive by phone number; PhoneInviteArgs reads the bundle back, and the outcome is posted under the operation id. start sends the bundle to ActionService with action ACTION_INVITE_BY_PHONE under EXTRA_ACTION_BUILDER.
 */
public class InviteRequest {

    public final Bundle arguments;

    public InviteRequest() {
        this(null);
    }

    public InviteRequest(Bundle bundle) {
        // A given bundle is used directly, so the setters write into the caller's bundle.
        this.arguments = bundle == null ? new Bundle() : bundle;
    }

    public InviteRequest setOperationId(String operationId) {
        arguments.putString("resultKey", operationId);
        return this;
    }

    public InviteRequest setDriveId(long driveId) {
        arguments.putLong("midriveId", driveId);
        return this;
    }

    public InviteRequest setPhone(String phoneNumber) {
        arguments.putString("phoneNumber", phoneNumber);
        return this;
    }

    public void send(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_INVITE_BY_PHONE");
        intent.putExtra("EXTRA_ACTION_BUILDER", arguments);
        context.startService(intent);
    }
}
