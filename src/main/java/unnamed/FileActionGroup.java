/*
 * Supplies the save, export and delete action-bar buttons for a selection of media items in a
 * fragment. It reacts to their clicks using the selection state kept by SelectionBase.
 * refreshActions enables the buttons from the current selection. Save and delete end multi-select
 * after starting their work, while export leaves the selection in place.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;

import java.util.ArrayList;
import java.util.List;

public final class FileActionGroup<D> extends SelectionBase {
    public ActionBarButton saveAction = new ActionBarButton(R.layout.v_action_save_file, this::onSaveClicked);
    public ActionBarButton exportAction = new ActionBarButton(R.layout.action_export, this::onExportClicked);
    public ActionBarButton deleteAction = new ActionBarButton(R.layout.edit_action_delete, this::onDeleteClicked);

    private void onSaveClicked(View v) {
        // Acts only when hasSelection holds and canSelect passes with
        // MediaItem5.IS_UNSYNCED_LOCAL. The checked ids are mapped through
        // MediaItem5.REMOTE_ID_OR_MIN before they reach the download dialog.
        if (hasSelection() && canSelect(MediaItem5.IS_UNSYNCED_LOCAL)) {
            DownloadToDeviceDialog.show("TAG_DOWNLOAD_TO_DEVICE_DIALOG",
                    getFragmentManager(),
                    new DownloadArgs().setMediaItemIds(getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN)));

            setMultiSelect(false);
        }
    }

    private void onExportClicked(View v) {
        // Needs both hasSelection and a non-zero size, so an empty selection does nothing.
        if (hasSelection() && 0 != getSize()) {
            MediaActionArgs.forItems(getItems())
                    .setFromScreen(getScreen())
                    .showDialog(getFragmentManager());
        }
    }

    private void onDeleteClicked(View v) {
        if (hasSelection() && 0 != getSize()) {
            // While the user is a guest, a login dialog appears instead, and the selection is
            // kept.
            if (UserState.getInstance().isGuest()) {
                LoginDialog.show(getFragmentManager());
            } else {
                // Both the cloud copy and the local copy are requested for deletion, using the
                // same id mapping as save.
                new UpdateDeleteMediaAction()
                        .setMediaItemIds(getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN))
                        .setDeleteCloudCopy(true)
                        .setDeleteLocalCopy(true)
                        .setFromScreen(getScreen())
                        .confirmAndDelete(getSelectionHost());

                setMultiSelect(false);
            }
        }
    }

    public FileActionGroup(SelectableFragment<D, MediaItem5> fragment) {
        super(fragment);
    }


    public ActionBarButton[] getActions() {
        List<ActionBarButton> actions = new ArrayList<>();
        // The save button is left out entirely while a login is pending, so the array holds either
        // two or three buttons, always in this order.
        if (!UserState.getInstance().getFlags().isLoginPending()) {
            actions.add(saveAction);
        }
        actions.add(exportAction);
        actions.add(deleteAction);
        return actions.toArray(new ActionBarButton[actions.size()]);
    }

    /**
     * Changes visibility only, not the enabled state that refreshActions sets.
     */
    public void setDeleteEnabled(boolean enabled) {
        deleteAction.setVisibleState(enabled);
    }

    @Override
    public void refreshActions() {
        super.refreshActions();

        // Buttons are updated only while the group is enabled; otherwise they keep their last
        // state.
        if (isEnabled()) {
            boolean hasSelection = 0 != getSize();
            deleteAction.setEnabledState(hasSelection);
            exportAction.setEnabledState(hasSelection);
            saveAction.setEnabledState(canSelect(MediaItem5.IS_UNSYNCED_LOCAL));
        }
    }
}
