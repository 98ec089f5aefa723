package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * Changes the role of a drive member; MemberRoleArgs reads the bundle back. start sends the bundle to ActionService with action ACTION_CHANGE_MEMBER_ROLE under EXTRA_ACTION_BUILDER.
 */
public class ChangeRoleRequest {

    public final Bundle arguments;

    public ChangeRoleRequest() {
        this(null);
    }

    public ChangeRoleRequest(Bundle bundle) {
        // A given bundle is used directly, so the setters write into the caller's bundle.
        this.arguments = bundle == null ? new Bundle() : bundle;
    }

    public ChangeRoleRequest setMemberId(long memberId) {
        arguments.putLong("memberId", memberId);
        return this;
    }

    public ChangeRoleRequest setRole(int role) {
        arguments.putInt("role", role);
        return this;
    }

    public void start(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_CHANGE_MEMBER_ROLE");
        intent.putExtra("EXTRA_ACTION_BUILDER", arguments);
        context.startService(intent);
    }
}
