package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brirotix.R;

/**
 * The row that the source picker shows while the app may not read the device's storage: it says
 * so, and its button leads to the app's page in the system settings, where the access is given.
 */
public final class PermissionBinder extends ListItemAdapter<View, Object> {

    public final Context context;

    public PermissionBinder(Context context) {
        super(R.layout.v_storage_permission);
        this.context = context;
    }

    @Override
    public View findHeader(View rootView) {
        View button = rootView.findViewById(R.id.storage_permission_button);
        button.setOnClickListener(clicked -> PermissionUtils.showSettingsDialog((Activity) context,
                context.getString(R.string.grant_permission_dialog_text_no_permission_phone_storage)));
        return button;
    }
}
