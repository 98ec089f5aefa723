/*
 * Settings screen for a shared drive, with an editable name field, a cover picker and a members
 * section. Tag state, saving and media events are delegated to stateDelegate. onViewCreated must
 * run bindViews before bindListeners, because the listeners use the bound fields. Loaded data
 * arrives in onDataLoaded, which refreshes the name, members and cover, and also overwrites
 * viewsReady with whether the account is editable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.brirotix.R;
import com.brirotix.app.NavigationTransition;
import com.brirotix.midrive.MiDriveUserLayout;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.mediaitem.MediaItemView;

public class MiDriveSettingsFragment extends BaseDriveSettingsFragment implements MediaEvent.MediaEventListener {
    public final DriveAddFragment stateDelegate = new DriveAddFragment(this);

    public EditText nameField;
    public View nameUnderline;
    public View coverButton;
    public MediaItemView coverThumbnail;
    public View coverPlaceholder;
    public Drawable clearDrawable;
    public View membersSection;
    public View membersBar;
    public MiDriveUserLayout membersLayout;

    /**
     * Starts true and can be changed before the views exist. bindListeners applies the stored
     * value once they do.
     */
    public boolean membersVisible = true;
    public boolean renamePending;
    /**
     * Set true once views are bound. It is later replaced by the editable test in onDataLoaded and
     * gates the name field's editing.
     */
    public boolean viewsReady;

    public SharedState.Builder sharedState;

    @Override
    public void updateViews() {
        super.updateViews();
        stateDelegate.onResume();

        // When isActivityAlive returns true, the field and the cover button are disabled and an
        // open keyboard is hidden.
        final boolean isFilesOwner = isActivityAlive();
        if (isFilesOwner && nameField.isFocused()) {
            hideSoftInput();
        }
        nameField.setEnabled(viewsReady && !isFilesOwner);
        // The name field is dimmed only when viewsReady is true but the field is disabled. For
        // example, with viewsReady true and isFilesOwner true the field gets 0.4. With viewsReady
        // false the field stays at 1 while its underline drops to 0.4.
        nameField.setAlpha(viewsReady && !nameField.isEnabled() ? 0.4f : 1f);
        nameUnderline.setAlpha(nameField.isEnabled() ? 1f : 0.4f);

        coverButton.setEnabled(!isFilesOwner);
        coverButton.setAlpha(!isFilesOwner ? 1f : 0.4f);
    }

    public void releasePresenter() {
        stateDelegate.submitTagsIfChanged();
    }

    @Override
    public Bundle getLoaderArgs() {
        return stateDelegate.getTagsBundle();
    }

    public void bindViews(View mainView) {
        coverThumbnail = (MediaItemView) AppViewUtils.findChildView(mainView, R.id.mi_drive_cover_thumbnail);
        coverPlaceholder = AppViewUtils.findChildView(mainView, R.id.mi_drive_cover_placeholder);
        nameField = (EditText) AppViewUtils.findChildView(mainView, R.id.mi_drive_name_field);
        nameUnderline = AppViewUtils.findChildView(mainView, R.id.mi_drive_name_field_underline);
        coverButton = AppViewUtils.findChildView(mainView, R.id.mi_drive_cover_button);
        membersSection = AppViewUtils.findChildView(mainView, R.id.mi_drive_members_section);
        membersBar = AppViewUtils.findChildView(mainView, R.id.mi_drive_members_bar);
        membersLayout = (MiDriveUserLayout) AppViewUtils.findChildView(mainView, R.id.mi_drive_members_layout);
        // Index 2 of getCompoundDrawables is the right-hand drawable. It is kept so onDataLoaded
        // can remove it and put it back.
        clearDrawable = nameField.getCompoundDrawables()[2];

        viewsReady = true;
    }

    public void bindListeners() {
        // listener for editable field
        nameField.setOnFocusChangeListener((v, hasFocus) -> {
            // Renaming is committed only when focus is lost while the fragment is active.
            if (hasFocus || !isActive()) {
                return;
            }

            String name = nameField.getText().toString().trim();
            // An empty or unchanged trimmed name puts back the current title. Any other name is
            // sent as a rename, and the field text is updated later by onDataLoaded.
            if (name.length() == 0 || NullSafeStrings.areEqual(getDriveTitle(), name)) {
                nameField.setText(getDriveTitle());
            } else {
                Analytics.logDriveRenamed();
                ChatNavigator.renameDrive(getActivity(), getDriveId(), name);
            }
        });
        nameField.setOnEditorActionListener((v, actionId, event) -> {
            boolean isActionDone = (actionId == EditorInfo.IME_ACTION_DONE);
            // A key event counts only on the Enter key's ACTION_UP, and event may be null for IME
            // actions.
            boolean isEnterKey = (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    && (event.getAction() == KeyEvent.ACTION_UP));

            if (isActionDone || isEnterKey) {
                hideSoftInput();
                // Returning true consumes the action, so the default editor handling is skipped.
                return true;
            }
            return false;
        });
        membersBar.setOnClickListener(view -> {
            showMembersList();
        });

        membersSection.setVisibility(membersVisible ? View.VISIBLE : View.GONE);

        // Must come before setSharedState so the thumbnail never receives null.
        ensureSharedState();
        coverThumbnail.setSharedState(sharedState);
        coverThumbnail.setScaleToViewSize(false);
        coverButton.setOnClickListener(view -> {
            runIfActive(() -> launchCoverPicker());
        });
    }

    public final void ensureSharedState() {
        // Builds the shared state once, with an ImageFitRenderer decoration, and reuses it when
        // the view is recreated.
        if (sharedState==null) {
            sharedState = new SharedState.Builder(getContext());
            sharedState.setDecorations(new SharedState[] {new ImageFitRenderer(sharedState, false)});
        }
    }

    private void launchCoverPicker() {
        navigateTo(CoverSettingsFragment.newRoute(getDriveId()));
    }

    @Override
    public void onMediaEvent(MediaEvent event, long mediaObjectId, boolean isContainedChanged) {
        stateDelegate.onMediaEvent(event, mediaObjectId, isContainedChanged);
    }

    @Override
    public void onResultReceived(int resultId, Bundle resultData) {
        super.onResultReceived(resultId, resultData);
        // Stores the edited tags, then restarts the loader so getLoaderArgs supplies them.
        if(resultId == R.id.message_edited_tags) {
            stateDelegate.setTagsBundle(resultData);
            DriveSettingsLoader.restartLoader(this);
        }
    }

    public void showMembersDialogIfAllowed() {
        EntryDetails mediaItem = getDriveState();
        if (mediaItem != null) {
            // Here any nonzero totalCount counts as enabled.
            boolean isAccountEnabled = (mediaItem.totalCount != 0);
            showMembersDialog(isAccountEnabled);
        }
    }

    public void showMembersDialog(boolean isAccountEnabled) {
        if (!isActive()) {
            return;
        }

        // A guest without an enabled account is sent to the login dialog instead.
        if (!isAccountEnabled && UserState.getInstance().isGuest()) {
            LoginDialog.show(getFragmentManager());
            return;
        }
        MiDriveActionDialog.show(getChildFragmentManager(), getDriveId(), getDriveTitle(), isAccountEnabled);
    }

    public void setMembersSectionVisible(boolean isVisible) {
        // Returns early when the value is unchanged. Before bindViews membersSection is null, so
        // only the flag is kept.
        if (membersVisible == isVisible) {
            return;
        }

        membersVisible = isVisible;

        if (membersSection != null) {
            membersSection.setVisibility(membersVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Delegate state is restored only when the fragment is being recreated.
        if (savedInstanceState != null) {
            stateDelegate.restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_mi_drive_settings, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        TaskScheduler.getInstance().finishType2ById(getDriveId(), false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view and field checks keep this from failing when state is saved after the view is
        // gone.
        outState.putBoolean("KEY_RENAMING_STATE", getView() != null && nameField != null && nameField.isFocused());
        stateDelegate.saveState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stateDelegate.onViewCreated(view);

        bindViews(view);
        bindListeners();

        if (savedInstanceState == null) {
            // On a fresh start the rename argument is remembered until onDataLoaded can focus the
            // field. After recreation, focus is restored only if the field held it when state was
            // saved.
            renamePending = getBooleanArgument("ARG_MI_DRIVE_RENAME", false);
        } else if (savedInstanceState.getBoolean("KEY_RENAMING_STATE")) {
            nameField.requestFocus();
        }
    }

    @Override
    public boolean dispatchTransition(NavigationTransition transition) {
        // Transition types 3, 2 and 4 submit changed tags before the base class handles the
        // transition.
        if (transition.getType() == 3
                || transition.getType() == 2
                || transition.getType() == 4) {
            releasePresenter();
        }

        return super.dispatchTransition(transition);
    }

    @Override
    public void onDataLoaded(EntryDetails mediaItem) {
        super.onDataLoaded(mediaItem);
        // Without an account nothing is updated, including tags and members.
        if (mediaItem.account == null) {
            return;
        }
        stateDelegate.bindTags(mediaItem);

        boolean isAccountEnabled = (mediaItem.totalCount == 1 || mediaItem.totalCount == 0);

        final String name = mediaItem.account.getTitle();
        // A focused field is left alone, so loaded data never overwrites a name the user is
        // typing.
        if (!nameField.isFocused() && !NullSafeStrings.areEqual(nameField.getText(), name)) {
            nameField.setText(name);
        }

        if (renamePending) {
            // Cleared before focusing, so the rename prompt happens only once.
            renamePending = false;
            nameField.requestFocus();
        }

        membersLayout.setMembers(mediaItem.subItems, false);

        // The clear drawable is shown only while the name is editable, and the drawables are
        // changed only when the state flips.
        if (viewsReady != isAccountEnabled) {
            viewsReady = isAccountEnabled;
            nameField.setCompoundDrawables(null, null, viewsReady ? clearDrawable : null, null);
        }
        nameUnderline.setVisibility(viewsReady ? View.VISIBLE : View.GONE);
        coverButton.setVisibility(viewsReady ? View.VISIBLE : View.INVISIBLE);


        MediaItem5 mate = mediaItem.account.getMediaItem();
        // With no cover item the placeholder is shown and the thumbnail keeps whatever it showed
        // before.
        if (mate == null) {
            coverPlaceholder.setVisibility(View.VISIBLE);
        } else {
            coverPlaceholder.setVisibility(View.GONE);
            coverThumbnail.setMediaItemInfo(mate);
        }

        invalidateViews();
    }

    public void showMembersList() {
        throw null;
    }
}
