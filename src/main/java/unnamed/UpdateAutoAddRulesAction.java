/*
 * Builds the arguments of an update-auto-add-rules request in a Bundle and starts ActionService
 * with it. Dates are stored as epoch milliseconds, and optional values that were never set read
 * back as null or as fallback values.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

import java.util.Date;

public class UpdateAutoAddRulesAction {

    public final Bundle args;

    public UpdateAutoAddRulesAction() {
        this(null);
    }

    public UpdateAutoAddRulesAction(Bundle args) {
        // A null bundle is replaced with a new empty one, so args is never null.
        this.args = args != null ? args : new Bundle();
    }

    public void dispatch(Context context) {
        Intent intent = new Intent(context, ActionService.class)
            .setAction("ACTION_UPDATE_AUTO_ADD_RULES")
            .putExtra("EXTRA_ACTION_BUILDER", args);

        context.startService(intent);
    }

    public Long getEndDate() {
        long date = args.getLong("endDate", Long.MIN_VALUE);
        // Long.MIN_VALUE marks a missing key and is turned into null.
        return date != Long.MIN_VALUE ? date : null;
    }

    public long getDriveId() {
        // Returns Long.MIN_VALUE when no drive id was set.
        return args.getLong("miDriveId", Long.MIN_VALUE);
    }

    public Long getStartDate() {
        long date = args.getLong("startDate", Long.MIN_VALUE);
        return date != Long.MIN_VALUE ? date : null;
    }

    public String[] getTagNames() {
        String[] names = args.getStringArray("tagNames");
        // Gives an empty array instead of null when no names were stored.
        return names == null ? NullSafeStrings.EMPTY_STRINGS : names;
    }

    public UpdateAutoAddRulesAction setEndDate(Date date) {
        // Null removes the key, so getEndDate then returns null; setStartDate works the same way.
        if (date != null) {
            args.putLong("endDate", date.getTime());
        } else {
            args.remove("endDate");
        }
        return this;
    }

    public UpdateAutoAddRulesAction setDriveId(long id) {
        args.putLong("miDriveId", id);
        return this;
    }

    public UpdateAutoAddRulesAction setStartDate(Date date) {
        if (date != null) {
            args.putLong("startDate", date.getTime());
        } else {
            args.remove("startDate");
        }
        return this;
    }

    public UpdateAutoAddRulesAction setTagNames(String... names) {
        args.putStringArray("tagNames", names);
        return this;
    }
}
