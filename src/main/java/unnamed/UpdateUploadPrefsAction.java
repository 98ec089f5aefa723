/*
 * Carries an upload-preferences JSON string in a Bundle and sends it to ActionService under
 * ACTION_UPDATE_UPLOAD_PREFS. A Bundle passed to the constructor is used as is, so any keys
 * already in it go with the request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class UpdateUploadPrefsAction {
    public final Bundle arguments;

    public UpdateUploadPrefsAction() {
        this(null);
    }

    public String getUploadPrefsJson() {
        return arguments.getString("uploadPrefsJson");
    }

    /**
     * Tells an absent key from one set explicitly to null, which getUploadPrefsJson alone cannot.
     */
    public boolean hasUploadPrefsJson() {
        return this.arguments.containsKey("uploadPrefsJson");
    }

    public UpdateUploadPrefsAction setUploadPrefsJson(String json) {
        this.arguments.putString("uploadPrefsJson", json);
        return this;
    }

    public void start(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_UPDATE_UPLOAD_PREFS");
        intent.putExtra("EXTRA_ACTION_BUILDER", this.arguments);
        context.startService(intent);
    }

    public UpdateUploadPrefsAction(Bundle arguments) {
        this.arguments = arguments == null ? new Bundle() : arguments;
    }
}
