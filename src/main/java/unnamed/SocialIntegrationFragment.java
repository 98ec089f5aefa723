/*
 * Presents buttons for importing media from Facebook, Dropbox, Google Photos and Flickr, and marks
 * which accounts are authenticated using boolean flags in the "SOCIAL_ACCOUNT_PREFERENCES" shared
 * preferences. onCreateView inflates the layout, and onViewCreated looks up the views, opens the
 * preferences, binds listeners and refreshes the state. onResume refreshes again. Each import
 * first requires a logged-in AccountManager session and otherwise shows a reusable login-required
 * dialog. The done and skip buttons store a SOCIAL_INTEGRATION_SKIPPED flag, then either finish
 * the activity or hand off to the next route.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.core.view.ViewCompat;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.app.AppActivity;
import com.brirotix.picker.facebook.FacebookImportActivity;
import com.brirotix.picker.flickr.view.FlickrImportActivity;
import com.brirotix.picker.googlephotos.view.GooglePhotosImportActivity;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.TextView;

/**
 * This class is used to show screen that provides an option to import media from social accounts.
 */
public class SocialIntegrationFragment extends BaseRouteFragment {
    /**
     * Opened in onViewCreated and null until then, so loadBooleanPreference and everything built
     * on it must not run earlier.
     */
    public SharedPreferences preferences;

    public View rootView;
    public View facebookButton;
    public View dropboxButton;
    public View googleButton;
    public View flickrButton;
    public Button doneButton;
    public Button skipButton;
    public TextView titleView;

    /**
     * Created on first need and reused on every later call.
     */
    public ActionDialog loginRequiredDialog;

    /**
     * Only isAvailable() is used here, to decide whether the Facebook button is shown.
     */
    public final AuthProvider accessChecker = new FacebookAuth();

    /**
     * Clears every key in the same preference file this screen reads. Afterwards every
     * authentication flag reads as false, and the title falls back to its initial text on the next
     * refresh.
     */
    public static void clearSocialAccountPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences("SOCIAL_ACCOUNT_PREFERENCES", Context.MODE_PRIVATE);
        pref.edit().clear().apply();
    }

    /**
     * The unused View parameter lets this method serve as an OnClickListener method reference. The
     * other start methods follow the same pattern.
     */
    private void startFacebookImport(View v) {
        if (!AccountManager.getInstance(getActivity()).isLoggedIn()) {
            showLoginRequiredDialog();
        } else {
            // The import event is sent only after the login check passes, just before the importer
            // starts.
            MediaActionEvents.startImport().forSource(ImportAction.facebook()).send();

            FacebookImportActivity.launch(this);
        }
    }

    private void startDropboxImport(View v) {
        if (!AccountManager.getInstance(getActivity()).isLoggedIn()) {
            showLoginRequiredDialog();
        } else {
            MediaActionEvents.startImport().forSource(ImportAction.dropbox()).send();

            DropboxImportHelper.getInstance().startImport(this);
        }
    }

    private void startGooglePhotosImport(View v) {
        if (!AccountManager.getInstance(getActivity()).isLoggedIn()) {
            showLoginRequiredDialog();
        } else {
            MediaActionEvents.startImport().forSource(ImportAction.googlePhotos()).send();

            // Google Photos and Flickr both start with request code 10005.
            GooglePhotosImportActivity.start(this, 10005);
        }
    }

    private void startFlickrImport(View v) {
        if (!AccountManager.getInstance(getActivity()).isLoggedIn()) {
            showLoginRequiredDialog();
        } else {
            MediaActionEvents.startImport().forSource(ImportAction.flickr()).send();

            FlickrImportActivity.start(this, 10005);
        }
    }

    private void skipIntegration(View v) {
        // Does nothing unless isActive() holds, so a click then neither writes the flag nor
        // navigates.
        if (!isActive()) { return; }

        saveBooleanPreference(getActivity(), "SOCIAL_INTEGRATION_SKIPPED", false);
        finishOrContinue();
    }

    private void completeIntegration(View v) {
        if (!isActive()) { return; }

        // Only this path calls ActionDispatcher.reset() before storing the flag.
        ActionDispatcher.reset();
        saveBooleanPreference(getActivity(), "SOCIAL_INTEGRATION_SKIPPED", true);
        finishOrContinue();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. A
     * null value fails when it is unboxed for putBoolean.
     */
    public static void saveBooleanPreference(final Context context, String name, Boolean value) {
        SharedPreferences pref = context.getSharedPreferences("SOCIAL_ACCOUNT_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public final void updateAuthenticationIndicator(View root, boolean isAuthenticated) {
        ImageView checkIcon = (ImageView) root.findViewById(R.id.authentication_check);
        // Authenticated buttons lie flat at elevation 0 with the check shown. Others get elevation
        // 2 and an INVISIBLE check, which still keeps its layout space.
        if (isAuthenticated) {
            ViewCompat.setElevation(root, 0.0f);
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            ViewCompat.setElevation(root, 2.0f);
            checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    public final void refreshAuthenticationState() {
        // Update the state of each import buttons
        updateAuthenticationIndicator(facebookButton, loadBooleanPreference("SOCIAL_FACEBOOK_IS_AUTHENTICATED"));
        updateAuthenticationIndicator(dropboxButton, loadBooleanPreference("SOCIAL_DROPBOX_IS_AUTHENTICATED"));
        updateAuthenticationIndicator(googleButton, loadBooleanPreference("SOCIAL_GOOGLE_IS_AUTHENTICATED"));
        updateAuthenticationIndicator(flickrButton, loadBooleanPreference("SOCIAL_FLICKR_IS_AUTHENTICATED"));
        // Flickr is hidden on every refresh, but its flag still counts in
        // isAnyAccountAuthenticated.
        flickrButton.setVisibility(View.GONE);

        // Update the label according to the authentication state of user
        if (isAnyAccountAuthenticated()) {
            // At least one true flag gives the "after" title and the done button; none gives the
            // initial title and the skip button.
            titleView.setText(R.string.social_integration_title_text_after);
            skipButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(R.string.social_integration_title_text_initial);
            skipButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
        }
    }

    public final void bindClickListeners() {
        facebookButton.setOnClickListener(this::startFacebookImport);
        dropboxButton.setOnClickListener(this::startDropboxImport);
        googleButton.setOnClickListener(this::startGooglePhotosImport);
        flickrButton.setOnClickListener(this::startFlickrImport);
        doneButton.setOnClickListener(this::skipIntegration);
        skipButton.setOnClickListener(this::completeIntegration);
    }

    public final boolean isAnyAccountAuthenticated() {
        return loadBooleanPreference("SOCIAL_FACEBOOK_IS_AUTHENTICATED") ||
                loadBooleanPreference("SOCIAL_DROPBOX_IS_AUTHENTICATED") ||
                loadBooleanPreference("SOCIAL_GOOGLE_IS_AUTHENTICATED") ||
                loadBooleanPreference("SOCIAL_FLICKR_IS_AUTHENTICATED");
    }

    public final void showLoginRequiredDialog() {
        // Reuses the dialog built on the first call, so only that first call sets its text and
        // actions.
        if (null != loginRequiredDialog) {
            loginRequiredDialog.show(getFragmentManager(), "Login Required");
            return;
        }

        loginRequiredDialog = new ActionDialog();

        // set title and message
        loginRequiredDialog.setTitle(getResources().getString(R.string.login_required_dialog_title));
        loginRequiredDialog.setMessage(getResources().getString(R.string.login_required_dialog_message));

        // set the action buttonts
        loginRequiredDialog.setNegativeAction(ActionDialog.createAction(getResources().getString(R.string.dialog_cancel)));
        loginRequiredDialog.setPositiveAction(new ActionDialog.ActionItem() {
            @Override
            public String getLabel() {
                return getResources().getString(R.string.dialog_okay);
            }

            @Override
            public void onClick(View view) {
                // Confirming clears the host stack and resets the skipped-login flag, then passes
                // the login route to removeHostItem.
                clearHostStack();

                // clear the skipped-login flag
                AccountPreferences accountPreferences = new AccountPreferences(getContext());
                accountPreferences.setSkippedLogin(false);

                removeHostItem(MenuFactory.LoginRoutes.brirotixLogin());
            }
        });

        // show the dialog
        loginRequiredDialog.show(getFragmentManager(), "Login Required");
    }

    public final void finishOrContinue() {
        // Only alt builds with a logged-in account close the activity with RESULT_OK. Every other
        // case passes the auto-upload tip route to removeHostItem.
        if (App.isAltBuild() && AccountManager.getInstance(getActivity()).isLoggedIn()) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            removeHostItem(MenuFactory.LoginRoutes.autoUploadTip());
        }
    }

    public boolean loadBooleanPreference(String name) {
        // Missing keys read as false, so an account that was never recorded counts as not
        // authenticated.
        return preferences.getBoolean(name, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.social_accounts_intergaton_screen, parent, false);
        return rootView;
    }

    /**
     * Refreshes on every resume so flags written while this screen was in the background are
     * shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Update the state of the button
        refreshAuthenticationState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        facebookButton = rootView.findViewById(R.id.import_media_facebook_button);
        dropboxButton = rootView.findViewById(R.id.import_media_dropbox_button);
        googleButton = rootView.findViewById(R.id.import_media_google_button);
        flickrButton = rootView.findViewById(R.id.import_media_flickr_button);
        doneButton = (Button) rootView.findViewById(R.id.done_import_button);
        skipButton = (Button) rootView.findViewById(R.id.skip_import_button);
        titleView = (TextView) rootView.findViewById(R.id.titleText);

        // Must be opened before refreshAuthenticationState below, which reads it.
        preferences = getActivity().getSharedPreferences("SOCIAL_ACCOUNT_PREFERENCES", Context.MODE_PRIVATE);

        // Hide the Facebook button when it is not available.
        facebookButton.setVisibility(accessChecker.isAvailable() ? View.VISIBLE : View.GONE);

        // Listeners are bound before the first refresh, which then sets visibility, including
        // hiding Flickr.
        bindClickListeners();
        refreshAuthenticationState();

        // Non-primary builds swap the app icon for the splash drawable.
        if (!App.isPrimaryBuild()) {
            ((ImageView) rootView.findViewById(R.id.app_icon)).setImageResource(R.drawable.ic_splash);
        }

        // The host activity must be an AppActivity, or this cast throws.
        AnalyticsConsentDialog.checkConsent((AppActivity) getActivity());
    }

}
