/*
 * Shows one collection's media in a horizontally scrolling staggered grid, with a header holding
 * the name and counter, a selection toolbar, a bottom edit bar, and a file-picker overlay that
 * slides in. updateViews rebuilds the toolbar, header and bottom bar from the selection and picker
 * state. The overlayShown flag decides whether the overlay should be open: showFilePicker and
 * hideOverlay change it, and animateOverlay brings the overlay view and its child picker fragment
 * into line with it. Edit and rename actions send guests to a login dialog. View fields are set in
 * onViewCreated and bindEditActions, so code that touches them needs the view to exist first.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.components.FrameLayout;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actions.ActionsDescriptor;
import com.brirotix.util.text.Text;

import java.util.Arrays;

public final class CollectionFragment extends MediaItemsFragmentBase implements ScrollerHelper.Callback {

    /**
     * The header block holding the name and counter, hidden in picker mode and on nested routes.
     */
    public View descriptionView;
    /**
     * True while the file picker should be open; animateOverlay compares it with the overlay's
     * real visibility.
     */
    public boolean overlayShown = false;
    public TextView collectionName;
    public TextView collectionCounter;
    public FrameLayout filePickerOverlay;
    /**
     * Inflated at most once, by updateBottomBar, the first time the edit bar is needed.
     */
    public ViewStub editBarStub;
    /**
     * Stays null until the stub is inflated, so the edit-action fields below are only set after
     * that.
     */
    public View bottomEditBar;
    public View favoriteAction;

    public View addToCollectionAction;

    public View addToMiDriveAction;
    public View removeFromCollectionAction;

    public FileActionGroup fileActionGroup;

    /**
     * Static accessor for the overlay, giving outside code the same view that animateOverlay shows
     * and hides.
     */
    public static FrameLayout getFilePickerOverlay(CollectionFragment ct) {

   return ct.filePickerOverlay ;
    }
    /**
     * Ignored unless getFocusedPosition() is positive; guests get the login dialog instead of a
     * favorite change.
     */
    private void onFavoriteClick(View action) {
        if (!isActive() || getFocusedPosition() <= 0) {
            return;
        }

        if (UserState.getInstance().isGuest()) {
            LoginDialog.showDialog(getFragmentManager());
            return;
        }

        setFavorite(true);
    }

    private void onAddToCollectionClick(View action) {
        if (!isActive() || getFocusedPosition() <= 0) {
            return;
        }

        if (UserState.getInstance().isGuest()) {
            LoginDialog.showDialog(getFragmentManager());
            return;
        }

        showAddToCollectionDialog();
    }

    /**
     * Unlike the sibling handlers, the guest check runs inside onGranted, so it only happens once
     * the ActionTask calls back.
     */
    private void onAddToMiDriveClick(View action) {
        if (!isActive() || getFocusedPosition() <= 0) {
            return;
        }


        new ActionTask(getChildFragmentManager()) {
            @Override
            public void onGranted() {

                if (UserState.getInstance().isGuest()) {
                    LoginDialog.showDialog(CollectionFragment.this.getFragmentManager());
                    return;
                }

                showAddToMidriveDialog();
            }
        }.run();
    }

    private void onRemoveFromCollectionClick(View action) {
        if (!isActive() || getFocusedPosition() <= 0) {
            return;
        }

        if (UserState.getInstance().isGuest()) {
            LoginDialog.showDialog(getFragmentManager());
            return;
        }

        showRemoveFromCollectionDialog();
    }
    @Override
    public boolean isActionAllowed() {
        // Allows actions when the base class does, or when the host already contains a
        // CollectionFragment.
        return super.isActionAllowed() || hostHasFragment(CollectionFragment.class);
    }

    @Override
    public boolean onMenuItemSelected(int actionId) {
        // Rename returns true in both branches, so the menu event is consumed even when a guest is
        // redirected to login.
        switch (actionId) {
            case R.id.action_rename:
                if (UserState.getInstance().isGuest()) {
                    LoginDialog.showDialog(getFragmentManager());
                } else {
                    showRenameDialog();
                }
                return true;

            default:
                return super.onMenuItemSelected(actionId);
        }
    }

    @Override
    public void handleAction(int actionId) {
        switch (actionId) {
            case R.id.action_upload_from_device:
                showFilePicker();
                break;

            case R.id.action_add_from_brirotix:
                // Closes the overlay before opening the picker for this collection, so both
                // pickers are not open at once.
                hideOverlay();
                new AddToCollectionBuilder()
                        .setFromScreen(PageTarget.collection())
                        .setCollectionIds(getCollectionId())
                        .setClickableNotification(false)
                        .openPicker(this, getTitle());
                break;

            default:
                super.handleAction(actionId);
        }
    }

    @Override
    public void onSelectionChanged(boolean controlChanged) {
        super.onSelectionChanged(controlChanged);

        // While the overlay is open, a selection change slides it off by its own width over 300
        // ms; onCancel slides it back to 0.
        if (overlayShown) {
            ObjectAnimator.ofFloat(filePickerOverlay, "translationX", filePickerOverlay.getWidth()).setDuration(300).start();
        }
    }

    @Override
    public void performPrimaryAction() {
     ActionsDialog.builder()
             .setDescriptor(buildActionsDescriptor())
             .build()
             .show(getChildFragmentManager(), "ActionsDialog");
    }

    /**
     * Builds two slots starting at column 1, row 0: the first is add-from-brirotix on primary
     * builds and add-from-gallery otherwise, the second is upload-from-device.
     */
    public final ActionsDescriptor buildActionsDescriptor() {
        ActionsDescriptor descriptor = new ActionsDescriptor(2, true);
        descriptor.setStartColumn(1);
        descriptor.setStartRow(0);
        descriptor.addSlot(App.isPrimaryBuild()
                        ? R.layout.act_add_from_brirotix
                        : R.layout.act_add_from_gallery);
        descriptor.addSlot(R.layout.act_upload_from_device);
        return descriptor;
    }

    @Override
    public void onCancel() {
        super.onCancel();

        if (overlayShown) {
            ObjectAnimator.ofFloat(filePickerOverlay, "translationX", 0).setDuration(300).start();
        }
    }

    public final boolean isOverlayVisible() {
        // Reads the view itself, not overlayShown, so animateOverlay can spot when the flag and
        // the screen disagree.
        return filePickerOverlay.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onBackPressed() {
        // An open overlay takes the back press and closes; otherwise the base class handles it.
        if (overlayShown) {
            hideOverlay();
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onDismissRequested() {
        hideOverlay();
    }

    public void showFilePicker() {
        // Each guard makes repeated calls do nothing, so animateOverlay only runs when the flag
        // really changes.
        if (!overlayShown) {
            overlayShown = true;
            animateOverlay();
        }
    }

    public void hideOverlay() {
        if (overlayShown) {
            overlayShown = false;
            animateOverlay();
        }
    }

    public final void ensurePickerOverlay() {
        // Reuses the picker fragment tagged pickerOverlay if it is still attached, and creates it
        // only when missing.
        TabletFilePickerFragment picker = (TabletFilePickerFragment)getChildFragmentManager().findFragmentByTag("pickerOverlay");
        if (picker == null) {
            Bundle action = new AddToCollectionBuilder()
                    .setCollectionIds(getCollectionId())
                    .toBundle();
            Bundle args = new Bundle();
            // Mode 4 and the builder bundle holding this collection's id are what the picker reads
            // from its arguments.
            args.putInt("mode", 4);
            args.putBundle("actionBuilder", action);

            picker = new TabletFilePickerFragment();
            picker.setArguments(args);

            getChildFragmentManager().beginTransaction().add(R.id.file_picker_overlay, picker, "pickerOverlay").commit();
            // Runs the add now, not later, so the findFragmentByTag lookup in animateOverlay finds
            // the fragment; otherwise the cast would get null.
            getChildFragmentManager().executePendingTransactions();
        }
    }
    public final void animateOverlay() {
        // Acts only when the flag and the visibility differ, so repeated calls do nothing.
        if (overlayShown != isOverlayVisible()) {
            if (overlayShown) {
                ensurePickerOverlay();

                // Cancels any slide-out still running from an earlier hide, so its end callback's
                // clearAnimation cannot cut into the reopened overlay.
                filePickerOverlay.clearAnimation();

                filePickerOverlay.setVisibility(View.VISIBLE);
                ((BaseRouteFragment)getChildFragmentManager().findFragmentByTag("pickerOverlay")).onRouteActivated();
            } else {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_to_right);
                anim.setAnimationListener(new AnimationCallbacks().setEndRunnable(new Runnable() {
                    @Override
                    public void run() {
                        filePickerOverlay.clearAnimation();

                        Fragment fragment = getChildFragmentManager().findFragmentByTag("pickerOverlay");
                        // Re-checks overlayShown because the user may have reopened the overlay
                        // before the slide ended; removing the fragment then would leave an empty
                        // overlay.
                        if (fragment != null && !overlayShown) {
                            getChildFragmentManager().beginTransaction().remove(fragment).commit();
                        }
                    }
                }));
                filePickerOverlay.startAnimation(anim);
                // Visibility changes at once while the slide plays, so isOverlayVisible already
                // reports the new state during the animation.
                filePickerOverlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Undoes any translation left by onSelectionChanged or onCancel.
        filePickerOverlay.setTranslationX(0);
    }

    @Override
    public void updateViews() {
        super.updateViews();
        updateToolbar();
        updateHeader();
        updateBottomBar();
        fileActionGroup.refreshActions();
        // Runs after refreshActions so the delete action stays disabled on this screen whatever
        // the refresh set.
        fileActionGroup.setDeleteEnabled(false);
    }

    public final void updateToolbar() {
        final ToolbarView topBar = getToolbar();
        // Picker mode wins over selection mode, so the toolbar keeps its title layout while
        // picking.
        final boolean inSelection = isSelectionMode() && !isPickerMode();
        if (inSelection) {
            final int selectionCount = getFocusedPosition();
            // The selection bar is built once and reused on later updates.
            if (customLayout == null) {
                customLayout = new SelectionActionBar(topBar);
            }
            topBar.setCustomLayout(customLayout);
            customLayout.setActionButtons(getActionButtons());
            // Gets getFocusedPosition() and getSelectedCount() as its two numbers.
            customLayout.setSpinnerSelection(selectionCount, getSelectedCount());
        } else {
            topBar.setTitle(Text.ofString(getTitle()));
            topBar.setActionButtons(addItemsAction,  moreAction);
            topBar.setNavigationIcon(R.drawable.i_24_nav_back);
        }
    }

    public SelectionActionBar customLayout;

    public final void updateBottomBar() {
        final boolean inSelection = isSelectionMode() && !isPickerMode();
        final boolean panelVisible = inSelection;
        final int requestedVisibility = panelVisible ? View.VISIBLE : View.GONE;

        // A ViewStub can be inflated only once, so the null check makes sure inflate and the
        // listener binding happen a single time.
        if (panelVisible && bottomEditBar == null) {
            bottomEditBar = editBarStub.inflate();
            bindEditActions();
        }

        if (bottomEditBar != null && requestedVisibility != bottomEditBar.getVisibility()) {
            // Plays the enter or exit animation only while resumed, so updates made before resume
            // change visibility without animating.
            if (isResumed()) {
                int editBarAnimation = panelVisible ? R.anim.bottom_panel_enter :  R.anim.bottom_panel_exit;
                final Animation anim = AnimationUtils.loadAnimation(getContext(), editBarAnimation);
                bottomEditBar.setAnimation(anim);
            }
            bottomEditBar.setVisibility(requestedVisibility);
        }

        if (panelVisible) {
            // Each edit action is enabled only when getFocusedPosition() is positive, matching the
            // guard in the click handlers.
            final boolean hasSelectedItems = getFocusedPosition() > 0;

            // Update enabled state for each action
            favoriteAction.setEnabled(hasSelectedItems);

            addToCollectionAction.setEnabled(hasSelectedItems);

            addToMiDriveAction.setEnabled(hasSelectedItems);

            removeFromCollectionAction.setEnabled(hasSelectedItems);
        }
    }
    public final void updateHeader() {
        // Picker mode or a nested route hides the whole header.
        if (isPickerMode() || isNestedRoute()) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            collectionName.setText(getTitle());
            collectionCounter.setText(formatCounter(getSelectedCount()));
        }
    }

    public final CharSequence formatCounter(int itemsCount) {
        final Resources resources = getResources();
        // The count is both the plural quantity and the format argument.
        return resources.getQuantityString(R.plurals.collection_counter_multiple, itemsCount, itemsCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before the view, because updateViews and getActionButtons use it.
        fileActionGroup = new FileActionGroup(this);
    }

    public final ActionBarButton[] getActionButtons() {
        return fileActionGroup.getActions();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final int spacing = Utilities.dpToPx(getResources(), 6.0F);
        final float density = getResources().getDisplayMetrics().density;
        final int minWidth = Utilities.dpToPx(getResources(), 48);
        final int maxWidth = Utilities.dpToPx(getResources(), 400);

        // A 200-pixel-wide column (from dp) and at least four spans set up the grid, while the
        // sizer below decides each cell's length.
        final StaggeredGridHelper<MediaItem5> grid = new StaggeredGridHelper<>(selectionGridHelper);
        grid.setMinSpanCount(4);
        grid.setColumnWidth(Utilities.dpToPx(getResources(), 200));
        grid.setSizer(new StaggeredGridHelper.ItemSizer<MediaItem5>() {
            @Override
            public int getSize(LayoutCanvas canvas, MediaItem5 item, int index, int span, int viewSize) {
                final int fileWidth = item.getWidth();
                final int fileHeight = item.getHeight();

                if (fileWidth <= 0 || fileHeight <= 0) {
                    // Items with a missing or zero dimension take the full viewSize instead of
                    // being divided by zero.
                    return viewSize;
                }

                // Width follows the file's aspect ratio, clamped between the min and max cell width
                final long requestWidthPx = Math.round(viewSize - spacing);
                // For example, a 1600 by 900 file with viewSize 312 and spacing 12 gives
                // requestWidthPx 300 and requestedWidth round(1600 × 300 / 900) = 533.
                final int requestedWidth = Math.round((float)fileWidth * requestWidthPx / fileHeight);
                final int requestedDensityWidth = Math.round(density * requestedWidth);
                // When density is at least 1, the scaled value is never smaller, so the minimum is
                // requestedWidth itself; 533 stays 533 at density 2.
                final int limitedWidth = Math.min(requestedDensityWidth, requestedWidth);
                // Clamped to between minWidth and maxWidth, then spacing is added back: 533 inside
                // the bounds returns 545.
                final int actualWidth = Math.max(minWidth, Math.min(maxWidth, limitedWidth));

                return actualWidth + spacing;
            }

            @Override
            public int getSpan(LayoutCanvas canvas, MediaItem5 item, int index, int span, int viewSize) {
                return 1;
            }

            @Override
            public int getCrossSize(LayoutCanvas canvas, MediaItem5 item, int index, int span, int viewSize) {
                return 0;
            }
        });

        setDataSource(new ScrollPositionHelper<SnapshotState>() {
            @Override
            public void onBind(LayoutCanvas c, SnapshotState l) {
                // Snapshots with no item array bind nothing and leave the grid as it was.
                if (l.itemsArray != null) {
                    grid.onBind(c, Arrays.asList(l.itemsArray));
                }
            }
        });
        // The sizer gives each cell its length along rows that run across.
        getListView().setHorizontal(true);

        descriptionView = view.findViewById(R.id.mi_collection_description);
        collectionName = (TextView)view.findViewById(R.id.collection_name);
        collectionCounter = (TextView)view.findViewById(R.id.collection_counter);

        filePickerOverlay = (FrameLayout)view.findViewById(R.id.file_picker_overlay);
        filePickerOverlay.setScroller(new ScrollerHelper(getActivity(), this));
        editBarStub = (ViewStub)view.findViewById(R.id.bottom_edit_bar);
        // A new view hierarchy has a new, uninflated stub, so the old bar from a previous view
        // must be dropped or updateBottomBar would skip inflation.
        bottomEditBar = null;

    }

    /**
     * Must run right after the stub is inflated, because updateBottomBar then sets the enabled
     * state on these four fields.
     */
    public final void bindEditActions() {
        favoriteAction = bottomEditBar.findViewById(R.id.edit_action_favorite);
        addToCollectionAction = bottomEditBar.findViewById(R.id.edit_action_add_to_collection);

        addToMiDriveAction = bottomEditBar.findViewById(R.id.edit_action_add_to_mi_drive);
        removeFromCollectionAction = bottomEditBar.findViewById(R.id.edit_action_remove_from_collection);

        favoriteAction.setOnClickListener(view -> onFavoriteClick(view));
        addToCollectionAction.setOnClickListener(view -> onAddToCollectionClick(view));
        addToMiDriveAction.setOnClickListener(view -> onAddToMiDriveClick(view));
        removeFromCollectionAction.setOnClickListener(view -> onRemoveFromCollectionClick(view));
    }
}
