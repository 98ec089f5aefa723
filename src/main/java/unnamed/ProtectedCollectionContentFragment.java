/*
 * Shows the protected collection as a month grid. The toolbar switches between add and more
 * buttons and a selection bar, and an edit bar with unprotect and delete is inflated the first
 * time selection mode is entered. onCreate reads boolean setting 24 from the active database. When
 * it is false, discardPending is set, and the next notifyListenersShown opens a
 * SetSecurityQuestionFragment asking for the discard dialog. Fragments in R.id.child_fragment,
 * such as the passcode-reset and security-question screens, take precedence in back handling and
 * toolbar setup. The more menu depends on the accessState that ProtectedCollectionLoader delivers
 * through onSummaryLoaded.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.app.AppActivity;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.picker.FilePickerActivity;
import com.brirotix.sync.actions.mediaitems.UnprotectMediaItemsParams;
import com.brirotix.sync.tasks.protect.ProtectMediaItemsParams;
import com.brirotix.ui.components.actions.ActionsDescriptor;

public final class ProtectedCollectionContentFragment extends TimelineFragment implements IntCallback, ViewActionCallback, ProtectedCollectionLoader.SummaryHost {

    private static final String TAG = "ProtectedCollectionContentFragment";

    public final ActionBarButton addItemsAction = new ActionBarButton(R.layout.action_add_items, this::onAddItemsClick);
    public ActionBarButton moreAction = new ActionBarButton(R.layout.action_more, this::onMoreClick);
    public FabTransitionAnimator selectionPresenter;

    public SelectionActionBar layoutAdapter;
    public ViewStub editBarStub;
    public View editBar;
    public View unprotectButton;
    public View deleteButton;

    public ToggleState accessState;
    public boolean discardPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.info(TAG, "on create");
        setMode(4);
        // The setting defaults to false when absent. Errors are ignored, which leaves
        // discardPending false so no discard dialog is shown.
        Single.just(SyncManager.getInstance().getActiveDatabase())
              .subscribeOn(IoScheduler.io())
              .observeOn(AndroidSchedulers.mainThread())
              .map(db-> SettingsStore.getBooleanValueOrDefault(db, 24L, false))
              .subscribe(this::onPasscodeChecked, throwable -> {
              });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.protected_collection_content, parent, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here and used by onStop, onSelectionChanged, onCancel and onDismiss, so those
        // must not run before this point.
        selectionPresenter = new FabTransitionAnimator(getActivity());
        // The loader reports back through onSummaryLoaded, which fills accessState for the more
        // menu.
        ProtectedCollectionLoader.startLoader(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editBarStub = view.findViewById(R.id.protected_collection_edit_bar);
        // A new view hierarchy has an uninflated stub, so editBar is cleared and updateEditBar
        // will inflate it again when needed.
        editBar = null;
        // The grid uses at least 3 columns, 6dp padding and a minimum cell width of 120dp, all
        // converted to pixels.
        final MonthGridLayoutManager<DateSelection> layoutManager = new MonthGridLayoutManager<>(getSelectionHelper());
        layoutManager.setMinColumns(3);
        layoutManager.setPadding(Utilities.dpToPx(getResources(), 6));
        layoutManager.setMinCellWidth(Utilities.dpToPx(getResources(), 120));
        setDataSource(new ScrollPositionHelper<DateSelection>() {
            @Override
            public void onBind(LayoutCanvas canvas, DateSelection value) {
                layoutManager.layoutItems(canvas, value.items);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request 10009 that carry protectParams open the result screen. All
        // other results are left to the superclass.
        if (requestCode == 10009 && data!=null) {
            if (data.hasExtra("protectParams")) {
                ProtectMediaItemsParams params = data.getParcelableExtra("protectParams");
                ProtectResultFragment.showProtectResultClickable(getChildFragmentManager(), params, false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        selectionPresenter.reset();
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        ((AppActivity)getActivity()).lockSecureFlag();
        if (isSelectionMode()) {
            setupSelectionLayout();
        }
        else {
            setupToolbar();
        }
        updateEditBar();
        // The flag set by onPasscodeChecked is acted on here, once the view is shown.
        if (discardPending) {
            showDiscardSetDialog();
        }
    }

    @Override
    public void onSelectionChanged(boolean hasSelection) {
        selectionPresenter.begin(hasSelection);
        // The more button is hidden whenever the selection changes; onCancel and onDismiss make it
        // visible again.
        moreAction.setVisibleState(false);
    }

    /**
     * Mirrors onBackPressed but checks isChildResumed on the child rather than isChildActive.
     */
    public boolean onNavigateBack() {
        AppLog.info(TAG, "onNavigateBack");
        // In selection mode, back is consumed by calling setDraggable(false) and goes no further.
        if (isSelectionMode()) {
            setDraggable(false);
            return true;
        }
        Fragment child = getChildFragmentManager().findFragmentById(R.id.child_fragment);
        if (child instanceof BaseRouteFragment && ((BaseRouteFragment)child).isChildResumed()) {
            return true;
        }
        // An open child fragment is removed first. The superclass handles back only when there was
        // no child.
        return popChildFragment() || super.onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        if (isSelectionMode()) {
            setDraggable(false);
            return true;
        }
        Fragment child = getChildFragmentManager().findFragmentById(R.id.child_fragment);
        if (child instanceof BaseRouteFragment && ((BaseRouteFragment)child).isChildActive()) {
            return true;
        }
        return popChildFragment() || super.onBackPressed();
    }

    @Override
    public void onSummaryLoaded(ToggleState toggleState) {
        // While this is still null, the more menu offers set-question and omits unprotect-all.
        accessState = toggleState;
    }

    @Override
    public void onItemClick(MediaItem5 item) {
        if (!isActive()) return;
        if (isSelectionMode()) {
            // In selection mode a click goes through isItemSelected. Otherwise the item opens in
            // the media viewer with request code 10007.
            isItemSelected(item.getId(), item);
        }
        else {
            MediaViewerActivity.createFragmentHelper(this).setSingleItem(item.getId()).startForResult(10007);
        }
    }

    @Override
    public void onItemLongPress(MediaItem5 item, float x, float y) {
        if (!isActive()) return;
        if (isSelectionMode()) {
            // When already selecting, the drag starts from the item's current selected state.
            // Otherwise the selection is cleared, this item alone is selected, and the drag
            // starts.
            startDrag(item, x, y, isItemSelected(item.getId(), item), false);
        }
        else {
            clearSelection();
            setDraggable(true);
            setItemSelected(item.getId(), item, true);
            startDrag(item, x, y, true, true);
        }
    }

    @Override
    public void setData2(DateSelection data) {
        super.setData2(data);
        // If the data becomes empty while selecting, selection mode is left so no empty selection
        // remains.
        if (isSelectionMode() && data.items.size()==0) {
            setDraggable(false);
        }
    }

    @Override
    public void onValue(int code) {
        // Any code from the callback ends selection the same way; the value itself is not
        // inspected.
        setDraggable(false);
    }

    @Override
    public PageTarget getPageTarget() {
        return null;
    }

    private void onPasscodeChecked(Boolean hasPass) throws Exception {
        // discardPending is true when the setting read in onCreate is false. notifyListenersShown
        // is where the flag is acted on.
        discardPending = !hasPass;
        notifyActivityResumed();
    }

    private void onDeleteClick(View v) {
        if (!isActive() ) return;
        // Guests get the login dialog instead of the delete flow. The same check guards unprotect.
        if (UserState.getInstance().isGuest()) {
            LoginDialog.showDialog(getFragmentManager());
        }
        else {
            // After confirmation, the selected items are removed both from the cloud and locally,
            // identified by the ids returned from getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN).
            new UpdateDeleteMediaAction()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN))
                .setDeleteCloudCopy(true)
                .setDeleteLocalCopy(true)
                .setFromScreen(PageTarget.home())
                .confirmAndDelete(this);
        }
    }

    private void onUnprotectClick(View view) {
        if (!isActive() ) return;
        if (UserState.getInstance().isGuest()) {
            LoginDialog.showDialog(getFragmentManager());
        }
        else {
            UnprotectMediaItemsParams param = new UnprotectMediaItemsParams.Builder()
                    .setMediaIds(getSelectedIds()).build();
            UnprotectMediaItemsDialog.showForItems(getChildFragmentManager(), param);
        }
    }

    private void onAddItemsClick(View view) {
        if (!isActive() ) return;
        openFilePicker();
    }

    private void onMoreClick(View view) {
        if (!isActive() ) return;
        ActionsDialog.builder()
                .setDescriptor(createActionsDescriptor())
                .setCancelable(true)
                .setWithNavigationBarGap(false)
                .build()
                .show(getChildFragmentManager(), "ActionsDialog");
        // Called after the dialog is shown, with true.
        requestDisallowInterceptTouchEvent(true);
    }

    public final void openFilePicker() {
        FilePickerActivity.startProtectPicker(this);
    }

    /**
     * Returns true only if a child was removed, which lets the back handlers consume the press.
     */
    public final boolean popChildFragment() {
        Fragment fr = getChildFragmentManager().findFragmentById(R.id.child_fragment);
        if (fr != null) {
            getChildFragmentManager()
                .beginTransaction()
                .remove(fr)
                .commit();
            // Runs the removal at once, so the notifyActivityResumed that follows already sees no
            // child.
            getChildFragmentManager().executePendingTransactions();
            notifyActivityResumed();
            return true;
        }
        return false;
    }

    public final void setupToolbar() {
        ToolbarView toolbar = getRouter();
        toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
        toolbar.setTitle(R.string.protected_collection_name);
        Fragment fr = getChildFragmentManager().findFragmentById(R.id.child_fragment);
        // A BaseRouteFragment child configures the toolbar itself; add and more buttons appear only
        // without one.
        if (fr instanceof BaseRouteFragment)
            ((BaseRouteFragment)fr).setRouter(toolbar);
        else
            toolbar.setActionButtons(addItemsAction, moreAction);
    }

    public final void updateEditBar() {
        final boolean selectionMode = isSelectionMode();

        // The stub can be inflated only once, so inflation happens on the first entry into
        // selection mode and the view is reused after that.
        if (selectionMode && editBar == null) {
            inflateEditBar();
        }
        if (editBar != null) {
            editBar.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            if (selectionMode) {
                // A focused position of 0 counts as no selection. Both buttons are then disabled
                // and dimmed to 40% alpha.
                final boolean hasSelection = getFocusedPosition() !=0;
                unprotectButton.setEnabled(hasSelection);
                deleteButton.setEnabled(hasSelection);
                unprotectButton.setAlpha(unprotectButton.isEnabled() ? 1.0f : 0.4f);
                deleteButton.setAlpha(!deleteButton.isEnabled() ? 0.4f: 1.0f);
            }
        }
    }

    public final void setupSelectionLayout() {
        ToolbarView toolbar = getRouter();
        toolbar.reset();

        final int selection = getFocusedPosition();
        // The selection bar is created once per fragment and reused on later calls.
        if (layoutAdapter == null) {
            layoutAdapter = new SelectionActionBar(toolbar);
        }
        toolbar.setCustomLayout(layoutAdapter);
        layoutAdapter.setSpinnerSelection(selection, getSelectedCount());
    }

    private void showResetPassCode() {
        // Uses add, so the reset screen is layered into the child container alongside any fragment
        // already there.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.child_fragment, new ResetSecurityCodeFragment(), "TAG_RESET_PASS_CODE_FRAGMENT")
                .commit();
    }

    private void showChangeSecQuestion() {
        Bundle params = new Bundle();
        params.putBoolean("ARG_CHANGE_SEC_QUESTION",true);
        Fragment fr = new SetSecurityQuestionFragment();
        fr.setArguments(params);
        getChildFragmentManager().beginTransaction()
                .add(R.id.child_fragment, fr, "TAG_SET_QUESTION_FRAGMENT")
                .commit();
    }

    private void showSetSecQuestion() {
        getChildFragmentManager().beginTransaction()
                .add(R.id.child_fragment, new SetSecurityQuestionFragment(), "TAG_SET_QUESTION_FRAGMENT")
                .commit();
    }

    public final void showDiscardSetDialog() {
        final Fragment pager = getChildFragmentManager().findFragmentById(R.id.child_fragment);
        // If any child is already showing, the pending dialog is dropped rather than deferred.
        if (pager != null) {
            discardPending = false;
            return;
        }
        Fragment fr = new SetSecurityQuestionFragment();
        Bundle params = new Bundle();
        params.putBoolean("ARG_SHOW_DISCARD_SET_DIALOG",true);
        fr.setArguments(params);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.child_fragment, fr, "TAG_SET_QUESTION_FRAGMENT")
                .commit();
        // Runs the replace immediately so later lookups in the child container find the new
        // fragment.
        getChildFragmentManager().executePendingTransactions();
        discardPending = false;
    }

    public final void bindEditBar(View view) {
        unprotectButton = view.findViewById(R.id.edit_action_unprotect);
        deleteButton = view.findViewById(R.id.edit_action_delete);
    }

    public final void setEditBarListeners() {
        unprotectButton.setOnClickListener(this::onUnprotectClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    /**
     * The order matters: setEditBarListeners uses the buttons that bindEditBar looks up in the
     * inflated view.
     */
    public final void inflateEditBar() {
        //inflate
        editBar = editBarStub.inflate();
        //find view by ids
        bindEditBar(editBar);
        //set listeners
        setEditBarListeners();
    }

    @Override
    public void onCancel() {
        selectionPresenter.expand();
        moreAction.setVisibleState(true);
    }

    @Override
    public void onDismiss() {
        selectionPresenter.reveal();
        moreAction.setVisibleState(true);
    }

    @Override
    public boolean onTouch(View anchor) {
        if (!isActive() ) return false;
        // Each recognised item passes its handler to the host dialog's show together with the
        // anchor. Unrecognised ids still return true.
        Dismissible actionsDialog = ActionsDialog.findHost(getChildFragmentManager());
        switch (anchor.getId()) {
            case R.id.action_change_pass_code:
                actionsDialog.show(anchor, this::showResetPassCode);
                break;
            case R.id.action_set_sec_question:
                actionsDialog.show(anchor, this::showSetSecQuestion);
                break;
            case R.id.action_change_sec_question:
                actionsDialog.show(anchor, this::showChangeSecQuestion);
                break;
            case R.id.action_un_protect_all:
                actionsDialog.show(anchor, this::unprotectAll);
                break;
        }
        return true;
    }

    private void unprotectAll() {
        UnprotectMediaItemsDialog.showForAll(getChildFragmentManager());
    }

    public final ActionsDescriptor createActionsDescriptor() {
        // Tablets start the grid at column 2 of row 0, phones at column 1 of row 1.
        final boolean isTabletRes = Utilities.isTablet(getResources());
        ActionsDescriptor descriptor = new ActionsDescriptor(3, isTabletRes);
        if (isTabletRes) {
            descriptor.setStartColumn(2);
            descriptor.setStartRow(0);
        }
        else {
            descriptor.setStartColumn(1);
            descriptor.setStartRow(1);
        }
        descriptor.addSlot(R.layout.act_change_passcode);
        // A loaded and enabled accessState offers change-question, otherwise set-question is
        // offered. Unprotect-all is added only when accessState is visible. Change-passcode is
        // always the first slot.
        if (accessState != null && accessState.enabled) {
            descriptor.addSlot(R.layout.act_change_sec_question);
        }
        else {
            descriptor.addSlot(R.layout.act_set_sec_question);
        }
        if (accessState != null && accessState.visible) {
            descriptor.addSlot(R.layout.act_un_protect_all);
        }
        return descriptor;
    }

}
