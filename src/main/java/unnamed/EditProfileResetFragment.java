/*
 * Shows the password-reset-success layout, whose single button closes this route.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

public final class EditProfileResetFragment extends BaseRouteFragment {

    private void onDoneClicked(View v) {
        // A tap while the fragment is not active is ignored, and the screen stays open.
        if (isActive()) {
            close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_profile_reset_password_successful, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        root.findViewById(R.id.reset_password_successful_button)
                .setOnClickListener(v -> onDoneClicked(v));
    }


}
