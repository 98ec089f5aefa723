package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivity;

/**
 * This class implements the behavior of a list fragment to manage favorites.
 */
public final class FavoritesFragment extends SelectableMediaFragment
        implements ViewActionCallback, IntCallback
{
    /**
     * The shared UserState instance whose flags drive the waiting state and upload visibility.
     */
    public final UserState subscriptionManager = UserState.getInstance();

    /** Notified when the selection or a popup changes. */
    public FabTransitionAnimator presenter;

    /** A stub used to inflate the edit bar at runtime. */
    public ViewStub editBarStub;

    /** If not {@code null} an edit bar to perform actions on a selection. */
    public View editBar;

    /** The add to collection button to add a favorite to a collection. */
    public View addToCollectionButton;

    /** The add to MiDrive button. */
    public View addToMiDriveButton;

    /** The upload button. */
    public View uploadButton;

    /** The unfavorite button to unfavorite the selection. */
    public View unfavoriteButton;

    /** A custom layout for the action bar. */
    public SelectionActionBar customLayout;

    /** When {@link #isSelectionMode()} is {@code true} a selection action group. */
    public FileActionGroup selectionManager;

    /**
     * If this fragment is to focus on a media item as soon as one is loaded it
     * is referenced by this {@link MediaItem5#getId() item id}.
     */
    public long pendingFocusItemId = Long.MIN_VALUE;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setMode(3);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // presenter exists only from here on; onSelectionChanged, onCancel and onDismiss rely on
        // this having run.
        presenter = new FabTransitionAnimator(getActivity());

        // The adapter's waiting state is copied once from the flags and not refreshed by this
        // fragment.
        getSelectionHelper()
                .setSelectable(subscriptionManager.getFlags().isLoggedIn());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view.
        final View fragmentView = inflater.inflate(
                R.layout.favorites, container, false);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // A new view gets a new selection group. editBar is reset below because a bar from an
        // earlier view belongs to the old stub.
        selectionManager = new FileActionGroup<>(this);

        // Tell the content view to scroll the items horizontally
        getListView().setHorizontal(true);

        // Get the stub used to inflate the edit bar
        editBarStub = view
                .findViewById(R.id.favorites_edit_bar);

        // For now the edit bar is not showing
        editBar = null;
    }

    @Override
    public PageTarget getPageTarget()
    {
        return PageTarget.favorites();
    }

    @Override
    public void updateViews()
    {
        super.updateViews();

        // A delegated selection never shows this fragment's edit bar. A ViewStub inflates only
        // once, so inflateEditBar runs only while editBar is null.
        boolean isSelecting = isSelectionMode()
                && !isSelectionDelegated();

        // If the edit bar needs to appear but doesn't exist yet
        if(isSelecting
                && this.editBar == null)
        {
            // Inflate the edit bar
            this.inflateEditBar();
        }

        if(this.editBar != null)
        {
            // Hide or show the edit bar appropriately
            this.editBar.setVisibility(isSelecting ? View.VISIBLE : View.GONE);

            if(isSelecting)
            {
                // Collection, MiDrive and unfavorite need at least one selected item.
                boolean favoriteEnabled = getFocusedPosition() != 0;

                // Upload is enabled only when at least one selected item is not synced.
                boolean uploadEnabled = toggleSelection(
                        MediaItem5.IS_NOT_SYNCED
                );

                this.addToCollectionButton.setEnabled(favoriteEnabled);
                addToMiDriveButton.setEnabled(favoriteEnabled);
                this.uploadButton
                        .setEnabled(uploadEnabled);
                this.unfavoriteButton.setEnabled(favoriteEnabled);

                // Disabled buttons are drawn at 40% alpha. Alpha is read from isEnabled, so it
                // follows the states set just above.
                this.addToCollectionButton.setAlpha(
                        this.addToCollectionButton.isEnabled() ? 1.0f : 0.4f
                );
                this.addToMiDriveButton.setAlpha(
                        this.addToMiDriveButton.isEnabled() ? 1.0f : 0.4f
                );
                this.uploadButton.setAlpha(
                        this.uploadButton.isEnabled() ? 1.0f : 0.4f
                );
                this.unfavoriteButton.setAlpha(
                        this.unfavoriteButton.isEnabled() ? 1.0f : 0.4f
                );
            }
        }

        // Focus the item in the viewer
        if (pendingFocusItemId != Long.MIN_VALUE)
        {
            // Don't reset the flag until there is a query available
            DateSelection selection = getTimelineData();
            // Returning early leaves pendingFocusItemId set so a later refresh retries; it also
            // skips updateSidebarTitle for this refresh.
            if (selection == null || selection.items == null)
            {
                return;
            }

            MediaItem5 item = selection
                    .itemsById
                    .get(pendingFocusItemId);

            getListView().requestScrollToItem(
                            getSelectionHelper(),
                            item,
                            true
                    );

            // Cleared after one focus attempt, whether or not the item was found in itemsById.
            pendingFocusItemId = Long.MIN_VALUE;
        }

        this.updateSidebarTitle();
    }

    /**
     * Show the selection layout while selecting, otherwise the favorites title
     * in the side bar.
     */
    public final void updateSidebarTitle()
    {
        // Uses the same condition as refreshViews, so the toolbar and the edit bar agree.
        if(this.isSelectionMode() && !this.isSelectionDelegated())
        {
            this.showCustomLayout();
        }
        else
        {
            this.getToolbar()
                    .setSideBarTitle(
                            this.getString(R.string.sidebar_favorites)
                    );
        }
    }

    /**
     * Convenience method that shows a custom layout on the toolbar and adds the
     * actions a user can take on a selection.
     */
    public final void showCustomLayout()
    {
        ToolbarView toolbar = this
                .getToolbar();

        // The selection count needs to be shown for each selection
        int selectionCount = getFocusedPosition();

        // If the custom layout hasn't been created yet
        if(customLayout == null)
        {
            // Created once and reused for every later selection.
            customLayout = new SelectionActionBar(toolbar);
        }

        toolbar.setCustomLayout(customLayout);

        customLayout.setActionButtons(
                selectionManager.getActions());

        // Shows the number of selected items out of the total item count.
        customLayout.setSpinnerSelection(
                selectionCount,
                getSelectedCount()
        );

        selectionManager.refreshActions();
    }

    @Override
    public boolean onBackPressed()
    {
        // Back ends selecting first; super only sees it when nothing is being selected.
        if(isSelectionMode())
        {
            // The back button unselects all media items
            setDraggable(false);
            return true;
        }

        return super.onBackPressed();
    }

    public boolean handleNavigateUp()
    {
        // Up ends selecting first, like back.
        if(isSelectionMode())
        {
            // The up button unselects all media items
            setDraggable(false);
            return true;
        }

        return super
                .onBackPressed();
    }

    @Override
    public void onResultReceived(int messageId, Bundle args)
    {
        super
                .onResultReceived(messageId, args);

        // A message without the id key leaves Long.MIN_VALUE, meaning there is no item to focus.
        if(messageId == R.id.message_focus_media_item)
        {
            this.pendingFocusItemId = args.getLong(
                    "ARG_FOCUS_MEDIA_ITEM_ID",
                    Long.MIN_VALUE
            );
        }
    }

    @Override
    public void onItemClick(MediaItem5 favorite)
    {
        if(this.isActive() && favorite != null)
        {
            // If there is a selection
            if(isSelectionMode())
            {
                // updateSelectedItem runs only when the toggle left the item selected.
                if(this.isItemSelected(favorite.getId(), favorite))
                {
                    this.updateSelectedItem(favorite);
                }
            }
            // Otherwise, just show the viewer
            else
            {
                // Opens the viewer for this one item with request code 10007.
                MediaViewerActivity
                        .createFragmentHelper(this)
                        .setSingleItem(
                                favorite.getId()
                        )
                        .startForResult(10007);
            }
        }
    }

    @Override
    public void onItemLongPress(
            MediaItem5 favorite,
            float touchX,
            float touchY)
    {
        if(this.isActive() && favorite != null)
        {
            // Already selecting
            if(this.isSelectionMode())
            {
                // When already selecting, a long press behaves like a click but also animates from
                // the touch point.
                boolean isSelected = this.isItemSelected(favorite.getId(), favorite);
                if(isSelected)
                {
                    this.updateSelectedItem(favorite);
                }
                this
                        .startDrag(
                                favorite,
                                touchX,
                                touchY,
                                isSelected,
                                false
                        );
            }
            // Otherwise start selecting
            else
            {
                // Wipe out any previous selections we have made
                this.clearSelection();

                // We are now going to be selecting
                this.setDraggable(true);

                // Select this item
                this.setItemSelected(
                        favorite.getId(),
                        favorite,
                        true
                );
                // Starting a selection clears earlier selections first, so stale ids never carry
                // into the new one.
                this
                        .startDrag(
                                favorite,
                                touchX,
                                touchY,
                                true,
                                true
                        );
            }
        }
    }

    @Override
    public void onSelectionChanged(boolean isAdd)
    {
        presenter.begin(isAdd);
    }

    @Override
    public void onValue(int intValue)
    {
        // Any value ends selecting; the value itself is ignored.
        setDraggable(false);
    }

    @Override
    public void onCancel()
    {
        presenter.expand();
    }

    /**
     * This method inflates the edit bar, hides the actions that don't apply
     * to favorites and assigns listeners to the remaining buttons.
     */
    public final void inflateEditBar()
    {
        // Inflate the edit bar
        editBar = editBarStub.inflate();

        // Get the buttons from the edit bar
        unfavoriteButton = editBar
                .findViewById(R.id.edit_action_unfavorite);
        addToCollectionButton = editBar
                .findViewById(R.id.edit_action_add_to_collection);
        addToMiDriveButton = editBar
                .findViewById(R.id.edit_action_add_to_mi_drive);
        // Looked up before updateUploadVisibility runs, which reads uploadButton.
        uploadButton = editBar
                .findViewById(R.id.edit_action_upload);

        // Hide the keep, favorite, remove from collection and remove from
        // MiDrive actions.
        View keepButton = editBar
                .findViewById(R.id.edit_action_keep);
        // Only actions that apply to items already in favorites stay visible.
        keepButton.setVisibility(View.GONE);

        View saveButton = editBar
                .findViewById(R.id.edit_action_favorite);
        saveButton.setVisibility(View.GONE);

        View removeFromCollectionButton = editBar
                .findViewById(R.id.edit_action_remove_from_collection);
        removeFromCollectionButton.setVisibility(View.GONE);

        View removeFromMiDriveButton = editBar
                .findViewById(R.id.edit_action_remove_from_mi_drive);
        removeFromMiDriveButton.setVisibility(View.GONE);

        // Set the upload button's visibility
        updateUploadVisibility();

        // Assign listeners to all of the relevant buttons
        this.unfavoriteButton.setOnClickListener(view -> onUnfavoriteClick(view));
        this.addToCollectionButton.setOnClickListener(view -> onAddToCollectionClick(view));
        this.addToMiDriveButton.setOnClickListener(view -> onAddToMiDriveClick(view));
        this.uploadButton.setOnClickListener(view -> onUploadClick(view));
    }

    private void onUnfavoriteClick(View view)
    {
        // Button clicks do nothing while the fragment is not active.
        if(this.isActive())
        {
            new FavoriteMediaArgs()
                    .setMediaItemIds(
                            this.getSelectedIdsIn(MediaItem5.ID_FUNCTION)
                    )
                    .setFavorite(false)
                    .setFromScreen(PageTarget.favorites())
                    .startFavoriteAction(
                            this.getActivity()
                    );

            // Selection ends as soon as the unfavorite action is started.
            this.setDraggable(false);
        }
    }

    /**
     * Unlike unfavorite and upload, the selection is kept.
     */
    private void onAddToCollectionClick(View view)
    {
        if(this.isActive())
        {
            new AddToCollectionBuilder()
                    .setMediaItemIds(
                            this.getSelectedIdsIn(MediaItem5.ID_FUNCTION)
                    )
                    .setFromScreen(
                            PageTarget.favorites()
                    )
                    .addFromActivity(
                            this.getActivity(),
                            this.getChildFragmentManager()
                    );
        }
    }

    private void onAddToMiDriveClick(View view)
    {
        if(this.isActive())
        {
            // The dialog opens only if the task calls onGranted.
            new ActionTask(
                    this.getChildFragmentManager()
            )
            {
                @Override
                public void onGranted()
                {
                    new AddToCollectionDialog()
                            .setMediaItemIds(
                                    FavoritesFragment.this.getSelectedIdsIn(MediaItem5.ID_FUNCTION)
                            )
                            .setFromScreen(
                                    PageTarget.favorites()
                            )
                            .show(
                                    FavoritesFragment.this.getActivity(),
                                    FavoritesFragment.this.getChildFragmentManager()
                            );
                }
            }
                    .run();
        }
    }

    private void onUploadClick(View view)
    {
        if(this.isActive())
        {
            // When UserState reports enabled, a login dialog is shown instead and the selection is
            // kept.
            if(UserState.getInstance().isGuest())
            {
                LoginDialog.showDialog(
                        this.getChildFragmentManager()
                );
            }
            else
            {
                new UploadActionBuilder()
                        .setMediaItemIds(
                                this.getSelectedIdsIn(MediaItem5.ID_FUNCTION)
                        )
                        .start(
                                this.getContext()
                        );

                // Selection ends only when an upload was actually started.
                this.setDraggable(false);
            }
        }
    }

    public final void updateUploadVisibility()
    {
        final UserState.FlagStates flags = subscriptionManager
                .getFlags();

        // Hide the upload button when the flag is set
        if(flags.isLoginPending())
        {
            // Only hides the button; nothing here shows it again.
            this.uploadButton.setVisibility(View.GONE);
        }
    }

    private void addFavorite()
    {
        new FavoriteMediaArgs()
                .setMediaItemIds(
                        this.getSelectedIdsIn(MediaItem5.ID_FUNCTION)
                )
                .setFavorite(true)
                .setFromScreen(PageTarget.favorites())
                .startFavoriteAction(
                        this.getActivity()
                );

        this.setDraggable(false);
    }

    private void deleteMedia()
    {
        // Unlike the other actions, ids come from REMOTE_ID_OR_MIN. Both cloud and local copies
        // are deleted after confirmation.
        new UpdateDeleteMediaAction()
                .setMediaItemIds(
                        this.getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN)
                )
                .setDeleteCloudCopy(true)
                .setDeleteLocalCopy(true)
                .setFromScreen(PageTarget.favorites())
                .confirmAndDelete(this);
    }

    private void removeFavorite()
    {
        new FavoriteMediaArgs()
                .setMediaItemIds(
                        this.getSelectedIdsIn(MediaItem5.ID_FUNCTION)
                )
                .setFavorite(false)
                .setFromScreen(PageTarget.favorites())
                .startFavoriteAction(
                        this.getActivity()
                );

        this.setDraggable(false);
    }

    /**
     * Called when an action of the selection popup is selected.
     *
     * @param v
     *         The selected action view.
     * @return {@code false} if this fragment is not active, {@code true}
     * otherwise.
     */
    @Override
    public boolean onTouch(View v)
    {
        // If this instance is not active
        if(!this.isActive())
        {
            // An inactive fragment leaves the popup untouched.
            return false;
        }

        // Looked up once and shared by every case below.
        final Dismissible popUpSurface
                = ActionsDialog.findHost(
                this.getChildFragmentManager());

        switch(v.getId())
        {
            case R.id.action_add_to_midrive:
            {
                // When UserState reports enabled, the popup is dismissed and onDismiss restores
                // the presenter before the login dialog opens.
                if(UserState.getInstance().isGuest())
                {
                    popUpSurface.dismiss();
                    this.onDismiss();

                    LoginDialog
                            .showDialog(
                                    this.getChildFragmentManager()
                            );
                }
                else
                {
                    // Denied: the popup is dismissed. Allowed: it continues with the MiDrive
                    // dialog.
                    new ActionTask(
                            this.getChildFragmentManager()
                    )
                    {
                        private void openAddToMiDrive()
                        {
                            new AddToCollectionDialog()
                                    .setMediaItemIds(
                                            FavoritesFragment.this.getSelectedIdsIn(MediaItem5.ID_FUNCTION)
                                    )
                                    .setFromScreen(
                                            PageTarget.favorites()
                                    )
                                    .show(
                                            FavoritesFragment.this.getActivity(),
                                            FavoritesFragment.this.getChildFragmentManager()
                                    );
                        }

                        @Override
                        public void onDenied()
                        {
                            popUpSurface.dismiss();
                            FavoritesFragment.this.onDismiss();
                        }

                        @Override
                        public void onGranted()
                        {
                            popUpSurface.show(v, () -> openAddToMiDrive());
                        }
                    }
                            .run();
                }

                break;
            }

            case R.id.action_add_to_collection:
            {
                if(UserState.getInstance().isGuest())
                {
                    popUpSurface.dismiss();
                    this.onDismiss();

                    LoginDialog
                            .showDialog(
                                    this.getChildFragmentManager()
                            );
                }
                else
                {
                    popUpSurface.show(v, () -> showAddToCollection());
                }

                break;
            }

            case R.id.action_add_to_live_wallpaper:
            {
                popUpSurface.show(v, () ->
                {
                });
                break;
            }

            case R.id.action_delete:
            {
                if(UserState.getInstance().isGuest())
                {
                    popUpSurface.dismiss();
                    this.onDismiss();

                    LoginDialog
                            .showDialog(
                                    this.getChildFragmentManager()
                            );
                }
                else
                {
                    popUpSurface.show(v, () -> deleteMedia());
                }

                break;
            }

            case R.id.action_favorite_add:
            {
                if(UserState.getInstance().isGuest())
                {
                    popUpSurface.dismiss();
                    this.onDismiss();

                    LoginDialog
                            .showDialog(
                                    this.getChildFragmentManager()
                            );
                }
                else
                {
                    popUpSurface.show(v, () -> addFavorite());
                }

                break;
            }

            case R.id.action_favorite_remove:
            {
                if(UserState.getInstance().isGuest())
                {
                    popUpSurface.dismiss();
                    this.onDismiss();

                    LoginDialog
                            .showDialog(
                                    this.getChildFragmentManager()
                            );
                }
                else
                {
                    popUpSurface.show(v, () -> removeFavorite());
                }

                break;
            }

            default:
            {
                break;
            }
        }

        // Returns true for every action id, including unknown ones.
        return true;
    }

    /**
     * Called to show a dialog that will allow a favorite to be added to an
     * existing collection or create a new collection with it.
     */
    private void showAddToCollection()
    {
        new AddToCollectionBuilder()
                .setMediaItemIds(
                        getSelectedIdsIn(MediaItem5.ID_FUNCTION)
                )
                .setFromScreen(PageTarget.favorites())
                .addFromActivity(
                        this.getActivity(),
                        this.getChildFragmentManager()
                );
    }

    @Override
    public void onDismiss()
    {
        // Reveals the presenter again after a popup closes.
        presenter.reveal();
    }
}
