/*
 * Drives an album picker for importing photo albums: it listens on the default EventBus for token,
 * email and album events and asks the navigator for the next step. The album list, its selection,
 * the chosen email and two one-shot flags live in an AuthStateHolder that saveState and
 * restoreState carry across a Bundle. After each change, an AlbumSelectionBinder rebinds the view
 * from that state. Calls go attachView first, then the event and user callbacks, and onStop last.
 * The picker ends through setStatus, which finishes the view and then calls the navigator's
 * onCancel.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GooglePhotosImportPresenter implements ProfileVerificationView {

    /**
     * Set by attachView and set to null by onStop, so the view is only reachable between those
     * calls.
     */
    public AlbumPickerView view;
    public final DriveAuthListener navigator;
    /**
     * Holds the album list and selection (getObservers), the chosen email and the two one-shot
     * flags.
     */
    public final AuthStateHolder cache = new AuthStateHolder();
    public final AlbumSelectionBinder<AlbumPickerView, ValidationResult, GooglePhotoAlbum> albumList = new AlbumSelectionBinder<>();

    public GooglePhotosImportPresenter() {
        navigator = GooglePhotoPresenter.getInstance();
    }

    @Override
    public void attachView(AlbumPickerView view) {
        this.view = view;
        albumList.bindCleared(view, cache.getObservers()); // Empty albums initially
        // Registering here and unregistering in onStop keeps event delivery to the span in which
        // view is set; the navigator is called only after registration.
        EventBus.getDefault().register(this);
        navigator.onSignedOut();
    }

    @Override
    public void restoreState(Bundle bundle) {
        cache.restoreState(bundle);
    }

    @Override
    public void saveState(Bundle bundle) {
        cache.saveState(bundle);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        view = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthTokenAcquired(TextValue authToken) {
        PresenterLog.logAuthTokenAcquired();
        // With a token, the list is bound in its not-selected state, and only then is the token
        // handed to the navigator's onError.
        albumList.bindNotSelected(view, cache.getObservers());
        navigator.onError(authToken);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthTokenError(AuthTokenError authError) {
        switch (authError.getErrorType()) {
            case RECOVERABLE_ERROR:
                if (!cache.getAuthFlags().isAuthStarted()) { // Offer recovery only once
                    // Cleared again by showProgress and navigateBack, so a later recoverable error
                    // can show the dialog once more.
                    cache.getAuthFlags().setAuthStarted(true);
                    PresenterLog.logException(authError.getException());
                    view.showRecoveryDialog(cache.getEmailState().get(), authError.getRecoveryIntent());
                }
                break;
            case NO_TOKEN_ERROR:
                PresenterLog.logNoAccessToken();
                // Asks the navigator again, using the stored email.
                navigator.onAccountSelected(cache.getEmailState().get());
                break;
            default:
                PresenterLog.logAuthError();
                // Any other error type empties the album list.
                albumList.bindCleared(view, cache.getObservers());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumsDataLoaded(ValidationResult albumsResult) {
        PresenterLog.logAlbumsLoaded(albumsResult.getItems());
        // The items are stored in the selection state first, and the view is then bound from it.
        cache.getObservers().setAlbums(albumsResult.getItems());
        // An empty result binds the cleared list; otherwise the albums are bound as selectable.
        if (ValidationResult.isEmptyResult(albumsResult)) {
            albumList.bindCleared(view, cache.getObservers());
        } else {
            albumList.bindSelectableAlbum(view, albumsResult, ValidationResult.isEmptyResult(albumsResult), cache.getObservers());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumsError(AlbumsLoadError error) {
        PresenterLog.logAlbumsError(error);
        // The stored albums and selection are dropped before the error is shown.
        cache.getObservers().clear();
        view.showAlbumsError();
        switch (error.getErrorType()) {
            // Only UNAUTHORIZED goes on to the navigator, with the stored email; any other type
            // ends once the error is shown.
            case UNAUTHORIZED:
                navigator.onAccountSelected(cache.getEmailState().get());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailGet(EmailHolder email) {
        cache.getEmailState().setEmail(email.getValue());
        navigator.onTokenReceived(email.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoEmailSaved(NoEmailSavedEvent noEmailSaved) {
        if (!cache.getAuthFlags().isEmailStarted()) { // Show the account chooser only once
            // Reset by showError and hideProgress, which let the account chooser appear again.
            cache.getAuthFlags().setEmailStarted(true);
            view.showAccountChooser();
        }
    }

    /**
     * Takes a chosen email: it passes the email to the navigator wrapped in an EmailHolder, stores
     * it, re-arms the chooser flag and then sends it to onTokenReceived.
     */
    @Override
    public void showError(String email) {
        PresenterLog.logEmailSelected();
        navigator.onSuccess(new EmailHolder(email));
        cache.getEmailState().setEmail(email);
        cache.getAuthFlags().setEmailStarted(false);
        navigator.onTokenReceived(email);
    }

    /**
     * Re-arms the recovery dialog flag and asks the navigator again with the stored email.
     */
    @Override
    public void showProgress() {
        PresenterLog.logTokenRecovered();
        cache.getAuthFlags().setAuthStarted(false);
        navigator.onAccountSelected(cache.getEmailState().get());
    }

    /**
     * Re-arms the account chooser flag and finishes the picker with status 0.
     */
    @Override
    public void hideProgress() {
        PresenterLog.logEmailCanceled();
        cache.getAuthFlags().setEmailStarted(false);
        showIdleStatus();
    }

    /**
     * Re-arms the recovery dialog flag and finishes the picker with status 0.
     */
    @Override
    public void navigateBack() {
        PresenterLog.logRecoverError();
        cache.getAuthFlags().setAuthStarted(false);
        showIdleStatus();
    }

    @Override
    public void refresh() {
        showIdleStatus();
    }

    @Override
    public void confirmSelection() {
        List<String> selectedAlbumIds = cache.getObservers().getSelectedIds();
        // The selected ids go to the navigator with the stored email, and the picker then finishes
        // with status -1.
        navigator.onPermissionsGranted(cache.getEmailState().get(), selectedAlbumIds);
        showErrorStatus();
    }

    @Override
    public boolean toggleAlbum(GooglePhotoAlbum album) {
        // Returns toggleSelection's result; the list is rebound whether or not the selection
        // changed.
        boolean changed = cache.getObservers().toggleSelection(album);
        albumList.bindState(view, cache.getObservers());
        return changed;
    }

    @Override
    public boolean isAlbumSelected(GooglePhotoAlbum album) {
        return cache.getObservers().isSelected(album);
    }

    @Override
    public void clearSelection() {
        cache.getObservers().clearSelection();
        albumList.bindState(view, cache.getObservers());
        view.onSelectionCleared();
    }

    /**
     * The view finishes with the status before the navigator's onCancel runs; showIdleStatus
     * passes 0 and showErrorStatus passes -1.
     */
    public final void setStatus(int status) {
        view.finishWithResult(status);
        navigator.onCancel();
    }

    public final void showIdleStatus() {
        setStatus(0);
    }

    public final void showErrorStatus() {
        setStatus(-1);
    }

    /**
     * Debug-level log lines, all under the same tag.
     */
    public static class PresenterLog {

        public static void logAlbumsLoaded(List<GooglePhotoAlbum> albums) {
            Log.d("GooglePhotoPresenter", String.format("%d albums loaded.", albums.size()));
        }

        public static void logAlbumsError(AlbumsLoadError error) {
            Log.d("GooglePhotoPresenter", String.format("Error when loading albums: %s", error.getErrorType().name()));
        }

        public static void logNoAccessToken() {
            Log.d("GooglePhotoPresenter", "No access token in cache. Acquiring new access token.");
        }

        public static void logAuthTokenAcquired() {
            Log.d("GooglePhotoPresenter", "onAuthTokenAcquired");
        }

        public static void logAuthError() {
            Log.d("GooglePhotoPresenter", "Auth error.");
        }

        public static void logRecoverError() {
            Log.d("GooglePhotoPresenter", "Auth token recover error.");
        }

        public static void logException(Exception exception) {
            Log.d("GooglePhotoPresenter", exception.getMessage());
        }

        public static void logTokenRecovered() {
            Log.d("GooglePhotoPresenter", "Auth token recovered.");
        }

        public static void logEmailSelected() {
            Log.d("GooglePhotoPresenter", "Email selected.");
        }

        public static void logEmailCanceled() {
            Log.d("GooglePhotoPresenter", "Email selection was canceled.");
        }

    }


}
