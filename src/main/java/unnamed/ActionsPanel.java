/*
 * Builds the action sheet for a drive items screen and keeps its toolbar in step with the screen's
 * mode. The more button posts a request to show the dialog, and each showing rebuilds the action
 * list from the current edit rights and layout. update() refreshes the toolbar after the base
 * class has done its own update.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.actions.ActionsDescriptor;
import com.brirotix.util.text.Text;

public final class ActionsPanel extends FragmentBase {
    public ActionBarButton moreButton;

    public ActionsPanel(BaseDriveItemsFragment fragment) {
        super(fragment);

        moreButton = new ActionBarButton(R.layout.action_more, this::onMoreClicked);
    }

    private void onMoreClicked(View view) {
        post(this::showActionsDialog);
    }

    public final ActionsDescriptor buildActions() {
        Context ctx = getContext();

        // Icons are shown in the action sheet only on tablets.
        boolean showIcons = Utilities.isTablet(ctx);

        ActionsDescriptor actions = new ActionsDescriptor(3, showIcons);
        // Slots are added in display order, and edit-only slots are added only when canEdit()
        // holds. An editable screen in full layout gets nine entries: rename, cover, settings, add
        // section, rearrange, text card, chat, members, files. A read-only screen gets three:
        // settings, chat, files.
        if (canEdit()) {
            actions.addSlot(R.layout.act_mi_drive_rename);
            // In compact layout a stub takes the place of the change-cover slot. The same happens
            // to the text-card slot further down.
            if (isCompactLayout()) {
                actions.addStub();
            } else {
                actions.addSlot(R.layout.act_change_cover);
            }
        }
        actions.addSlot(R.layout.act_open_settings);
        if (canEdit()) {
            actions.addSlot(R.layout.act_add_section);
            actions.addSlot(R.layout.act_rearrange_sections);
            if (isCompactLayout()) {
                actions.addStub();
            } else {
                actions.addSlot(R.layout.act_add_text_card);
            }
        }
        actions.addSlot(R.layout.act_open_chat);
        if (canEdit()) {
            actions.addSlot(R.layout.act_add_members);
        }
        actions.addSlot(R.layout.act_add_files);
        return actions;
    }

    public ActionBarButton getMoreButton() {
        return moreButton;
    }

    public void showActionsDialog() {
        showActionsDialog(buildActions());
    }

    @Override
    public void update() {
        super.update();

        boolean itemsSelected = isSelectionActive();

        boolean isTopLevelScreen = isAddSectionMode();
        boolean isTabsScreen = isAddTextCardMode();
        boolean isReadOnlyScreen = isLocked();

        ToolbarView toolbarView = getToolbar();
        // Title, back icon and more button are set only when none of add-section mode,
        // add-text-card mode or locked holds. Otherwise the toolbar keeps whatever it already
        // shows.
        if (!isTopLevelScreen && !isTabsScreen && !isReadOnlyScreen) {
            String title = getDriveTitle();
            // A null drive title leaves the current title unchanged rather than clearing it.
            if (title != null) {
                toolbarView.setTitle(Text.ofString(title));
            }

            toolbarView.setNavigationIcon(R.drawable.i_24_nav_back);

            toolbarView.setActionButtons(moreButton);
        }
        // This runs in every mode, so the more button is disabled whenever a selection is active.
        moreButton.setEnabledState(!itemsSelected);
    }
}
