/*
 * Action controller built on MediaActionsController for media inside a collection. It builds the
 * overflow menu of action slots and wires the edit bar's delete button to removal from the
 * collection. It also hides the upload button after each refresh and routes the remove action
 * through an ActionsDialog host before removing. Removal sends the current selection to
 * CollectionRemoval with the presenter's collection id and title, or asks a guest to log in first.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.actions.ActionsDescriptor;

public final class MediaItemActions extends MediaActionsController {

    public ContentFragment presenter;

    public MediaItemActions(ContentFragment baseActions) {
        super(baseActions);
        presenter = baseActions;
    }

    @Override
    public ActionsDescriptor buildMoreActionsDescriptor() {
        boolean isTablet = Utilities.isTablet(getContext());

        // Tablets start the grid at column 2, row 0, and other devices at column 1, row 1. Slots
        // are added in the order below, some only when a condition holds.
        ActionsDescriptor actions = new ActionsDescriptor(3, isTablet);
        if (isTablet) {
            actions.setStartColumn(2);
            actions.setStartRow(0);
        } else {
            actions.setStartColumn(1);
            actions.setStartRow(1);
        }

        actions.addSlot(R.layout.act_share_short);

        if (canSelect(MediaItem5.IS_UNSYNCED_LOCAL)) {
            // An indexOf result of 1 picks the single save layout; any other result picks the
            // plural one.
            actions.addSlot(indexOf(MediaItem5.IS_UNSYNCED_LOCAL) == 1
                    ? R.layout.act_save_file // "save to device"
                    : R.layout.act_save_files);
        }

        if (((SessionApi) ApiProvider.getApi()).isOnline()) {
            actions.addSlot(R.layout.act_add_to_midrive);
        }

        actions.addSlot(R.layout.act_add_to_collection);

        if (NotificationChecker.isSupported(getActivity()) && canSelect(MediaItem5.IS_TYPE_ONE)) {
            actions.addSlot(R.layout.act_add_to_live_wallpaper);
        }

        actions.addSlot(R.layout.act_favorite);

        actions.addSlot(R.layout.act_manage_tags);

        actions.addSlot(R.layout.act_remove_from_collection);

        return actions;
    }

    @Override
    public final void bindEditBarViews(View rootView) {
        super.bindEditBarViews(rootView);
        // Rebinds deleteButton after super so it points at the remove-from-collection view;
        // setClickListeners needs this to have run.
        deleteButton = rootView.findViewById(R.id.edit_action_remove_from_collection);
    }

    private void onRemoveClicked(View v) {
        removeFromCollection();
    }

    @Override
    public final void setClickListeners() {
        super.setClickListeners();
        deleteButton.setOnClickListener(view -> onRemoveClicked(view));
    }

    @Override
    public void refreshActions() {
        super.refreshActions();
        // Runs after super's refresh so the upload button stays hidden whatever super set; it is
        // skipped when no upload button is bound.
        if (this.uploadButton != null) {
            this.uploadButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View view) {
        if (!isActive()) {
            return false;
        }

        Dismissible raiser = ActionsDialog.findHost(getFragmentManager());
        // Once the controller is active, multi-select is turned off on every touch, before the id
        // is checked.
        setMultiSelect(false);

        int id = view.getId();
        if (id == R.id.action_remove_from_collection) {
            MediaItemActions self = this;
            raiser.show(view, () -> self.removeFromCollection());
            return true;
        }

        return super.onTouch(view);
    }

    /**
     * Shows the login dialog if the user state requires it,
     * otherwise removes the selection from the collection.
     */
    public final void removeFromCollection() {
        if (!isActive()) {
            return;
        }

        // Guests get the login dialog instead, and nothing is removed.
        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getFragmentManager());
            return;
        }

        new CollectionRemoval()
                .items(getSelection())
                .target(PageTarget.collection())
                .start(getFragmentManager(), presenter.getCollectionId(), presenter.getTitle());
    }
}
