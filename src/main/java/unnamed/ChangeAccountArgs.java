package unnamed;

import android.os.Bundle;

/**
 * The fields of an account change request, read from the bundle that ActionService receives with
 * ACTION_CHANGE_ACCOUNT.
 */
public class ChangeAccountArgs implements RequestData {

    public final Bundle arguments;

    public ChangeAccountArgs(Bundle bundle) {
        // A missing bundle reads as empty, so every field is null or false.
        this.arguments = bundle == null ? new Bundle() : bundle;
    }

    @Override
    public String getCaption() {
        return arguments.getString("caption");
    }

    @Override
    public String getReason() {
        return arguments.getString("reason");
    }

    @Override
    public String getAccountCaption() {
        return arguments.getString("accountCaption");
    }

    @Override
    public String getAccountId() {
        return arguments.getString("accountId");
    }

    @Override
    public String getRefId() {
        return arguments.getString("refId");
    }

    @Override
    public String getGroupId() {
        return arguments.getString("groupId");
    }

    @Override
    public boolean getAcceptCaptions() {
        return arguments.getBoolean("acceptCaptions");
    }

    @Override
    public boolean shouldNotify() {
        return arguments.getBoolean("notify");
    }
}
