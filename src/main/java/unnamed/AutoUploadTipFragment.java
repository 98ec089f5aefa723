/*
 * Shows an onboarding screen that lets the user skip uploads, turn on automatic upload, or choose
 * uploads manually; on tablets a greeting layout offers only skip and automatic. onCreate looks up
 * the device camera album first, onActivityCreated then stores the account manager and, on first
 * creation only, submits two list refresh requests, and onViewCreated wires the buttons for the
 * device type. Each choice ends by setting RESULT_OK on the host activity, finishing it and
 * logging a media action event, but only while the fragment is resumed. Choices that need a
 * logged-in account show a shared login dialog instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.components.TextView;

/**
 * Fragment, that shows different methods of performing upload.
 */
public class AutoUploadTipFragment extends BaseRouteFragment {

    /**
     * Built on the first showLoginRequired call and reused afterwards, so repeated taps show the
     * same dialog instance.
     */
    public ActionDialog loginDialog;
    /**
     * Set in onActivityCreated; showGreeting reads it, so the greeting cannot be shown before
     * then.
     */
    public AccountManager accountManager;
    /**
     * Only set by setupGreetingViews on tablets, and showGreeting is only reached through
     * refreshGreeting, which also checks for a tablet.
     */
    public TextView greetingView;
    /**
     * Stays null when findCameraAlbum finds no non-empty folder named Camera; onAutomaticClicked
     * then enables no folder sync.
     */
    public DeviceFolder cameraAlbum = null;

    /**
     * Saves the skipped flag before finishing; the tablet skip button finishes without writing
     * this preference.
     */
    private void onSkipClicked(View v) {
        SocialIntegrationFragment.saveBooleanPreference(getActivity(), "AUTO_UPLOAD_SKIPPED", Boolean.TRUE);
        finishSkipped();
    }

    private void onAutomaticClicked(View v) {
        // Without a logged-in account the login dialog is shown and no preference is saved or
        // activity finished.
        if (AccountManager.getInstance(getActivity()).isLoggedIn()) {

            // With no camera album found, no folder sync is toggled, but the preference is still
            // saved and the screen still finishes.
            if (cameraAlbum != null) {
                new ToggleSyncFolderArgs(null)
                    .setEnabled(true)
                    .setDeviceFolderIds(cameraAlbum.getId())
                    .execute(getActivity());
            }
            SocialIntegrationFragment.saveBooleanPreference(getActivity(), "AUTO_UPLOAD_SKIPPED", Boolean.FALSE);
            finishAutomatic();
        } else {
            showLoginRequired();
        }
    }

    private void onManualClicked(View v) {
        if (AccountManager.getInstance(getActivity()).isLoggedIn()) {
            SocialIntegrationFragment.saveBooleanPreference(getActivity(), "AUTO_UPLOAD_SKIPPED", Boolean.FALSE);
            // Returns choose_upload=true to the calling activity rather than starting any sync
            // here.
            finishChooseUpload();
        } else {
            showLoginRequired();
        }
    }

    private void onTipSkipClicked(View v) {
        finishSkipped();
    }

    private void onTipAutomaticClicked(View v) {
        // Finishes with setup_upload=true, toggling no folder sync and saving no preference,
        // unlike onAutomaticClicked.
        finishSetupUpload();
    }

    public final void showLoginRequired() {
        // A dialog built earlier is shown again as it is.
        if (loginDialog != null) {
            loginDialog.show(getFragmentManager(), "Login Required");
            return;
        }

        loginDialog = new ActionDialog();
        loginDialog.setTitle(getResources().getString(R.string.login_required_dialog_title));
        loginDialog.setMessage(getResources().getString(R.string.login_required_dialog_message));
        loginDialog.setNegativeAction(ActionDialog.createAction(getResources().getString(R.string.dialog_cancel)));
        loginDialog.setPositiveAction(new ActionDialog.ActionItem() {
            @Override
            public String getLabel() {
                return getResources().getString(R.string.dialog_okay);
            }

            @Override
            public void onClick(View v) {
                // On confirm, clears the host back stack, marks login as not skipped and calls
                // removeHostItem with the login route.
                clearHostStack();
                new AccountPreferences(getContext()).setSkippedLogin(false);
                removeHostItem(MenuFactory.LoginRoutes.brirotixLogin());
            }
        });

        loginDialog.show(getFragmentManager(), "Login Required");
    }

    public final void findCameraAlbum() {
        // Maps each device folder id to its item count from a grouped COUNT query, filled before
        // the folder cursor is read.
        final LongSparseArray<Integer> albumCounts = new LongSparseArray<>();
        // Count items per device folder
        new ContentQuery(getContext(), CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri)
            .select(DeviceFolderItemsTable.deviceFolderIdColumn, SqlExpression.count())
            .groupBy(DeviceFolderItemsTable.deviceFolderIdColumn)
            .forEachRow(c -> albumCounts.put(c.getLong(0), c.getInt(1)));

        // Orders folders so the one whose local path is /DCIM/Camera comes first, then by name
        // ignoring case.
        QueryBuilder qb = new QueryBuilder()
            .orderBy(
                "device_folder_local_path='/DCIM/Camera' DESC," +
                    " device_folder_name COLLATE NOCASE ASC"
            );

        try (Cursor cursor = qb.queryWithContext(getContext(), CollectionSortColumns.DEVICE_FOLDERS.uri, DeviceFolder.PROJECTION)) {
            while (cursor.moveToNext()) {
                DeviceFolder item = DeviceFolder.fromCursor(cursor);
                int count = item.getMediaCount();
                // Folders reporting no media are passed over before the name test, so an empty
                // Camera folder is never picked.
                if (count == 0) {
                    continue;
                }
                // Folders with no row in the count query get 0.
                int actualCount = albumCounts.get(item.getId(), 0);
                item.setItemCount(actualCount);
                // The first non-empty folder named exactly Camera ends the scan;
                // try-with-resources still closes the cursor on this early return.
                if (item.getName().equals("Camera")) {
                    cameraAlbum = item;
                    return;
                }
            }
        }
    }

    public final void refreshGreeting() {
        if (Utilities.isTablet()) {
            showGreeting();
        }
    }

    public void finishAutomatic() {
        // Does nothing unless resumed, so a call while paused neither finishes the activity nor
        // logs an event.
        if (!isResumed()) {
            return;
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        MediaActionEvents.setUpAutomaticUploads();
    }

    public void finishChooseUpload() {
        if (!isResumed()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("choose_upload", true);

        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
        MediaActionEvents.letMeChoose();
    }

    public void finishSetupUpload() {
        if (!isResumed()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("setup_upload", true);

        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
        MediaActionEvents.setUpAutomaticUploads();
    }

    public void finishSkipped() {
        if (!isResumed()) {
            return;
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        MediaActionEvents.skip();
    }

    public void setupLegacyViews(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.auto_upload_tip_skip).setOnClickListener(this::onSkipClicked);
        view.findViewById(R.id.auto_upload_tip_automatic).setOnClickListener(this::onAutomaticClicked);
        view.findViewById(R.id.auto_upload_tip_manual).setOnClickListener(this::onManualClicked);

        ImageView badge = NullSafe.requireNonNullValue(view.findViewById(R.id.onboarding_badge));
        TextView text = NullSafe.requireNonNullValue(view.findViewById(R.id.text_auto_upload_details));
        // The alt build swaps the badge image and the details text; other builds keep what the
        // layout defines.
        if (App.isAltBuild()) {
            badge.setImageResource(R.drawable.ic_splash);
            text.setText(R.string.onboarding_auto_upload_details_migallery);
        }
    }

    public void setupGreetingViews(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept for showGreeting; the tablet layout gets only skip and automatic handlers.
        greetingView = view.findViewById(R.id.auto_upload_tip_greeting);
        view.findViewById(R.id.auto_upload_tip_skip).setOnClickListener(this::onTipSkipClicked);
        view.findViewById(R.id.auto_upload_tip_automatic).setOnClickListener(this::onTipAutomaticClicked);
    }

    public final void showGreeting() {
        // Fills the greeting with the account's full name, which needs accountManager set in
        // onActivityCreated.
        greetingView.setText(getString(R.string.auto_upload_suggestion_username, accountManager.getFullName()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calls refreshGreeting on data changes for as long as this fragment's lifecycle allows.
        new DataChangeNotifier().observeLifecycle(this, this::refreshGreeting);

        accountManager = AccountManager.getInstance(getActivity());

        // Refreshes are requested only on first creation, not after a state restore; each asks for
        // up to 100 full items, not ids only, of file type 1 and then file type 2.
        if (savedInstanceState == null) {
            getAppComponent().getSyncManager()
                .submitRequest(new SortedListRefresher(
                    new MediaItemQuery.MediaQueryBuilder()
                        .setFileType(1)
                        .setLength(100)
                        .setIdOnly(false)
                        .build()
                ));
            getAppComponent().getSyncManager()
                .submitRequest(new SortedListRefresher(
                    new MediaItemQuery.MediaQueryBuilder()
                        .setFileType(2)
                        .setLength(100)
                        .setIdOnly(false)
                        .build()
                ));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, so cameraAlbum is settled before the view exists and any button can be
        // tapped.
        findCameraAlbum();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.auto_upload_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tablets get the greeting handlers, phones the skip, automatic and manual ones; both come
        // from the same inflated layout.
        if (Utilities.isTablet()) {
            setupGreetingViews(view, savedInstanceState);
        } else {
            setupLegacyViews(view, savedInstanceState);
        }
    }
}
