package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

/**
 * The drive drawer's page for the layout of a drive: how its sections are arranged, yourself, by
 * date taken or by date added. Picking another arrangement asks the drive screen to apply it.
 */
public class EditLayoutFragment extends BaseRouteFragment {

    public Spinner spinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        spinner = new Spinner(inflater.getContext());
        spinner.setAdapter(new RearrangeSectionsAdapter(spinner));
        return spinner;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DriveItemsFragment drive = findDriveScreen();
        if (drive != null) {
            spinner.setSelection(RearrangeSectionsAdapter.indexOfId(drive.getArrangeMode()), false);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                onArrangementPicked((int) id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public final void onArrangementPicked(int mode) {
        DriveItemsFragment drive = findDriveScreen();
        if (isActive() && drive != null && mode != drive.getArrangeMode()) {
            drive.openArrangeDialog(mode);
        }
    }

    /**
     * The nearest drive screen among the ancestors; null when there is none.
     */
    public final DriveItemsFragment findDriveScreen() {
        Fragment parent = getParentFragment();
        while (parent != null && !(parent instanceof DriveItemsFragment)) {
            parent = parent.getParentFragment();
        }
        return (DriveItemsFragment) parent;
    }
}
