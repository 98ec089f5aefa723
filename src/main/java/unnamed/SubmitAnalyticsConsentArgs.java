/*
 * Holds analytics-consent inputs in a Bundle: a fromAccountSettings flag and a form-data map. It
 * sends that Bundle in an Intent to ActionService under the submit-consent action.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

import java.util.HashMap;

public class SubmitAnalyticsConsentArgs {
    public Bundle args;

    public SubmitAnalyticsConsentArgs() {
        this(null);
    }

    public SubmitAnalyticsConsentArgs(Bundle args) {
        // A null Bundle is replaced with an empty one, so the getters and setters never work on
        // null args.
        this.args = args != null
                ? args
                : new Bundle();
    }

    public void submitAnalyticsConsent(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_SUBMIT_ANALYTICS_CONSENT");
        // The whole Bundle travels as a single extra, carrying whatever values were set before
        // this call.
        intent.putExtra("EXTRA_ACTION_BUILDER", args);
        context.startService(intent);
    }

    public boolean isFromAccountSettings() {
        // Returns false when the flag was never set.
        return args.getBoolean("fromAccountSettings", false);
    }

    public SubmitAnalyticsConsentArgs setFromAccountSettings(boolean fromAccountSettings) {
        args.putBoolean("fromAccountSettings", fromAccountSettings);
        return this;
    }

    public HashMap<String, String> getFormData() {
        // Returns null when no form data was set; the cast is unchecked.
        return (HashMap<String, String>) args.getSerializable("formData");
    }

    public SubmitAnalyticsConsentArgs setFormData(HashMap<String, String> formData) {
        args.putSerializable("formData", formData);
        return this;
    }
}
