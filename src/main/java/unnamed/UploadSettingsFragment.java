/*
 * Screen for editing auto-upload preferences with six switches, where the switch states form an
 * unsaved draft against the stored SyncPreparer in model.holder. setModel fills the switches from
 * the model the first time data arrives. Each toggle calls invalidateViews, and updateViews
 * enables the save button only when hasChanges finds a switch that differs from its stored value.
 * onApply builds new preferences from the switches, starts UpdateUploadPrefsAction with their JSON
 * and replaces model.holder, while leaving with unsaved changes goes through
 * AutoUploadConfirmDialog. The switch fields are null until onViewCreated, so setModel, onCancel
 * and hasChanges with a model need it to have run.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.app.NavigationTransition;
import com.brirotix.ui.components.Switch;

public final class UploadSettingsFragment extends BaseRouteFragment implements UploadSettingsSource.Listener, AutoUploadConfirmDialog.Listener {
    public ComponentHolder model;
    public View settingsLayout;
    public Switch wifiOnlySwitch;
    public Switch roamingSwitch;
    public Switch photosSwitch;
    public Switch videosSwitch;
    public Switch notifySwitch;
    public Switch ionSwitch;
    public View ionLayout;
    public boolean dataLoaded;

    /**
     * Its clicks go to onSaveClicked, which ignores them while the fragment is not active.
     */
    public ActionBarButton saveAction = new ActionBarButton(R.layout.upload_settings_save, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSaveClicked(view);
        }
    });

    private void onSaveClicked(View view) {
        if (!isActive()) return;
        // onApply runs before close, so the preferences are sent before navigating away; on
        // tablets close does nothing and the screen stays open.
        onApply();
        close();
    }

    private void onManageFolderSyncClicked(View v) {
        if (!isActive()) return;
        dismissActivityPopup();
        navigateTo(Utilities.isTablet(getContext()) ? MenuFactory.FolderSyncNavigationRequest.forTablet() : MenuFactory.FolderSyncNavigationRequest.forPhone());
    }

    private void onSwitchToggled(CompoundButton switchView, boolean value) {
        // Toggles are not stored anywhere else: the switches themselves hold the draft, and the
        // redraw refreshes the save button state from them.
        invalidateViews();
    }

    @Override
    public void updateViews() {
        super.updateViews();
        setupActionBar();
        int displayFlags = getPlaceholderFlags();
        // Any nonzero placeholder flag, here only 2048 from getPlaceholderFlags, hides the
        // settings, and they also stay hidden until data has loaded.
        boolean isLimited = (displayFlags != 0);
        settingsLayout.setVisibility(dataLoaded && !isLimited ? View.VISIBLE : View.GONE);
        // The ion section is always hidden, though its switch is still compared and saved.
        ionLayout.setVisibility(View.GONE);
        saveAction.setEnabledState(hasChanges());
        SpaceBarFragment.install(R.id.device_folders_list_space_bar, getChildFragmentManager());
    }

    // Flag 2048 is reported while the required permissions are missing.
    @Override
    public int getPlaceholderFlags() {
        if (!PermissionUtils.hasStoragePermission(getContext())) {
            return 2048;
        }
        return 0;
    }

    public final boolean hasChanges() {
        // With no model or no stored preferences there is nothing to compare against, so nothing
        // counts as changed.
        SyncPreparer uploadPreferences = (model != null ? model.holder : null);
        if (uploadPreferences == null) return false;
        // Any one of the six switches differing from its stored value counts as a change.
        return wifiOnlySwitch.isChecked() != uploadPreferences.isWifiOnly()
                || roamingSwitch.isChecked() != uploadPreferences.isUploadWhileRoaming()
                || photosSwitch.isChecked() != uploadPreferences.isUploadPhotos()
                || videosSwitch.isChecked() != uploadPreferences.isUploadVideos()
                || ionSwitch.isChecked() != uploadPreferences.isUploadIon()
                || notifySwitch.isChecked() != uploadPreferences.isNotifyUpload();
    }

    @Override
    public void updateActionBar() {
        setupActionBar();
    }

    public final void setupActionBar() {
        ToolbarView toolbar = getRouter();
        toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
        toolbar.setTitle(R.string.auto_upload_settings_title);
        toolbar.setActionButtons(saveAction);
    }

    public final void close() {
        // Only phones navigate away, to the media screen.
        if (!Utilities.isTablet(getContext())) {
            dismissActivityPopup();
            navigateTo(MenuFactory.MediaNavigationRequest.create());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UploadSettingsSource.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upload_settings, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the loaded flag is kept here; onViewCreated reads it back so that a later setModel
        // skips refilling the switches from the model.
        if (dataLoaded) outState.putBoolean("dataLoaded", true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.settingsLayout = view.findViewById(R.id.upload_settings_layout);
        this.wifiOnlySwitch = (Switch) view.findViewById(R.id.upload_wifi_only);
        this.roamingSwitch = (Switch) view.findViewById(R.id.upload_while_roaming);
        this.photosSwitch = (Switch) view.findViewById(R.id.upload_photos);
        this.videosSwitch = (Switch) view.findViewById(R.id.upload_videos);
        this.notifySwitch = (Switch) view.findViewById(R.id.notify_upload);
        this.ionSwitch = (Switch) view.findViewById(R.id.upload_ion);
        this.ionLayout = view.findViewById(R.id.upload_ion_layout);
        // A restored loaded flag stops setModel from overwriting the switches with stored values.
        this.dataLoaded = (savedInstanceState != null && savedInstanceState.getBoolean("dataLoaded", false));

        view.findViewById(R.id.auto_upload_manage_folder_sync_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onManageFolderSyncClicked(v);
            }
        });

        // All six switches share one listener, so any toggle triggers a redraw.
        Switch[] defaultSwitches = {wifiOnlySwitch, roamingSwitch, photosSwitch, videosSwitch, notifySwitch, ionSwitch};
        for (Switch aSwitch : defaultSwitches) {
            aSwitch.setOnCheckedChangeListener((switchView, value) -> onSwitchToggled(switchView, value));
        }
    }

    @Override
    public boolean dispatchTransition(NavigationTransition transition) {
        // With unsaved changes the transition is handed to the confirm dialog and true is returned
        // to mark it handled; otherwise it proceeds normally.
        if (hasChanges()) {
            AutoUploadConfirmDialog.show(getChildFragmentManager(), transition);
            return true;
        }
        return super.dispatchTransition(transition);
    }

    @Override
    public void onApply() {
        if (hasChanges()) {
            // Each with call sets one preference from its switch, and model.holder is replaced
            // afterwards, so later hasChanges calls compare against what was just sent.
            SyncPreparer pyVar = model.holder
                    .withWifiOnly(wifiOnlySwitch.isChecked())
                    .withUploadWhileRoaming(roamingSwitch.isChecked())
                    .withUploadPhotos(photosSwitch.isChecked())
                    .withUploadVideos(videosSwitch.isChecked())
                    .withNotifyUpload(notifySwitch.isChecked())
                    .withUploadIon(ionSwitch.isChecked());

            new UpdateUploadPrefsAction().setUploadPrefsJson(pyVar.toJson()).start(getContext());

            model.holder = pyVar;
        }
    }

    @Override
    public boolean onBackPressed() {
        // On phones, back always goes to the media screen rather than to the previous screen,
        // once dispatchTransition let it go.
        if (!Utilities.isTablet(getContext())) {
            FragmentRoute media = MenuFactory.MediaNavigationRequest.create();
            // The || means addHostItem runs only when dispatchTransition returned false, that is,
            // when there were no unsaved changes to confirm.
            return dispatchTransition(NavigationTransition.ofPrimary(media)) || addHostItem(media);
        }
        return super.onBackPressed();
    }

    @Override
    public void setModel(ComponentHolder uploadSettings) {
        model = uploadSettings;
        // Only the first model fills the switches; later models leave the user's edits in place
        // and only trigger a redraw.
        if (!dataLoaded) {
            dataLoaded = true;
            this.onCancel();
        }
        invalidateViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.settingsUpload())).send();
        // On every pause a request for the upload settings route is sent, and a parent
        // AccountSettingsFragment is told to refresh.
        Fragment parent = getParentFragment();
        if (parent instanceof AccountSettingsFragment) {
            ((AccountSettingsFragment) parent).refreshMaster();
        }
    }

    @Override
    public void onCancel() {
        // Resets every switch to its stored value, or to off when there is no model; this discards
        // unsaved edits and is also how setModel first fills the switches.
        this.wifiOnlySwitch.setChecked(this.model != null && this.model.holder.isWifiOnly());
        this.roamingSwitch.setChecked(this.model != null && this.model.holder.isUploadWhileRoaming());
        this.photosSwitch.setChecked(this.model != null && this.model.holder.isUploadPhotos());
        this.videosSwitch.setChecked(this.model != null && this.model.holder.isUploadVideos());
        this.ionSwitch.setChecked(this.model != null && this.model.holder.isUploadIon());
        this.notifySwitch.setChecked(this.model != null && this.model.holder.isNotifyUpload());
    }
}
