/*
 * Connects a Google Photos album import screen to its presenter and placeholder model, and carries
 * out the presenter requests that need other activities. handleActivityResult tells two activity
 * results apart by request code: 1 for the recovery intent started by showRecoveryDialog, and 2
 * for the Google account chooser. Each is routed to a handler that logs the outcome and tells the
 * presenter how to continue. Inner classes supply the lifecycle callbacks and selection checks
 * that the base class asks for, and reach the presenter through presenterOf.
 */
package com.brirotix.picker.googlephotos.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.AccountPicker;

import unnamed.AlbumProvider;
import unnamed.AlbumImportFragment;
import unnamed.AlbumPickerView;
import unnamed.AlbumSelectionCheck;
import unnamed.AppLog;
import unnamed.GooglePhotoAlbum;
import unnamed.GooglePhotosImportPresenter;
import unnamed.GooglePhotosPlaceholder;
import unnamed.ImportModel;
import unnamed.Lifecycle;
import unnamed.ProfileVerificationView;
import unnamed.SocialIntegrationFragment;
import unnamed.ValidationResult;

public class GooglePhotosImportFragment extends AlbumImportFragment<ValidationResult, GooglePhotoAlbum>
    implements AlbumPickerView {
  public final ProfileVerificationView presenter = new GooglePhotosImportPresenter();
  /**
   * One GooglePhotosPlaceholder serves as both the model source and the presenter model.
   */
  public final GooglePhotosPlaceholder model = new GooglePhotosPlaceholder();
  public final AuthCallbacks authCallbacks = new AuthCallbacks();
  public final SelectionListener selectionListener = new SelectionListener();

  // Gives the inner callback classes access to the presenter
  public static ProfileVerificationView presenterOf(final GooglePhotosImportFragment fragment) {
    return fragment.presenter;
  }


  @Override
  public void bindPresenter() {
    presenter.attachView(this);
  }

  @Override
  public void unbindPresenter() {
    presenter.onStop();
  }

  @Override
  public AlbumProvider<ValidationResult, GooglePhotoAlbum> getModelSource() {
    return model;
  }

  @Override
  public Lifecycle getAuthCallbacks() {
    return authCallbacks;
  }

  @Override
  public ImportModel getPresenterModel() {
    return model;
  }

  @Override
  public AlbumSelectionCheck<GooglePhotoAlbum> getSelectionListener() {
    return selectionListener;
  }

  @Override
  public void showRecoveryDialog(String tag, final Intent intent) {
    startActivityForResult(intent, 1);
  }

  @Override
  public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
    if (requestCode == 1) {
      handleAuthResult(resultCode, data);
    } else if (requestCode == 2) {
      handleAccountResult(resultCode, data);
    }
  }

  public final void handleAuthResult(final int resultCode, final Intent data) {
    AuthResultLogger.logAuthResult(resultCode);
    // RESULT_OK after recovery lets the presenter show progress. Any other code, including a
    // cancel, navigates back.
    if (resultCode == Activity.RESULT_OK) {
      presenter.showProgress();
    } else {
      presenter.navigateBack();
    }
  }

  public final void handleAccountResult(final int resultCode, final Intent data) {
    AuthResultLogger.logAccountResult(resultCode);
    // The intent is read only on RESULT_OK: the chosen account name from the "authAccount" extra
    // goes to presenter.showError. A cancelled chooser only hides progress.
    if (resultCode == Activity.RESULT_OK) {
      final String accountName = AccountPickerHelper.getAuthAccount(data);
      presenter.showError(accountName);
    } else {
      presenter.hideProgress();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      presenter.restoreState(savedInstanceState);
    }
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    presenter.saveState(outState);
  }

  @Override
  public void showAccountChooser() {
    startActivityForResult(AccountPickerHelper.createChooseAccountIntent(), 2);
  }

  @Override
  public void showAlbumsError() {
    showError(0);
  }

  @Override
  public void onSelectionCleared() {
    // Rebinding every row makes the cleared selection visible in the list.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void finishWithResult(int status) {
    host.finishWithResult(status);
  }


  public class AuthCallbacks implements Lifecycle {
    @Override
    public void start() {
      presenterOf(GooglePhotosImportFragment.this).refresh();
      // Start, stop and pause all set SOCIAL_GOOGLE_IS_AUTHENTICATED to true in preferences;
      // resume only clears the selection.
      SocialIntegrationFragment.saveBooleanPreference(getActivity(), "SOCIAL_GOOGLE_IS_AUTHENTICATED", true);
    }

    @Override
    public void stop() {
      presenterOf(GooglePhotosImportFragment.this).confirmSelection();
      SocialIntegrationFragment.saveBooleanPreference(getActivity(), "SOCIAL_GOOGLE_IS_AUTHENTICATED", true);
    }

    @Override
    public void pause() {
      presenterOf(GooglePhotosImportFragment.this).refresh();
      SocialIntegrationFragment.saveBooleanPreference(getActivity(), "SOCIAL_GOOGLE_IS_AUTHENTICATED", true);
    }

    @Override
    public void resume() {
      presenterOf(GooglePhotosImportFragment.this).clearSelection();
    }
  }

  public static class AuthResultLogger {
    public static void logAuthResult(final int resultCode) {
      AppLog.debug("GooglePhotosView", String.format("Auth result: %s", describeResult(resultCode)));
    }

    public static void logAccountResult(final int resultCode) {
      AppLog.debug("GooglePhotosView", String.format("Choose email result: %s", describeResult(resultCode)));
    }

    /**
     * Maps Activity result codes to log labels. -1 (RESULT_OK) gives "OK", 0 (RESULT_CANCELED)
     * gives "CANCELED", and any other value, such as 1, gives "UNKNOWN". A cancelled chooser
     * therefore logs "Choose email result: CANCELED".
     */
    public static String describeResult(final int resultCode) {
      switch (resultCode) {
        case Activity.RESULT_OK:
          return "OK";
        case Activity.RESULT_CANCELED:
          return "CANCELED";
        default:
          return "UNKNOWN";
      }
    }
  }

  /**
   * Utility to construct "authorization account picker" intent
   */
  public static class AccountPickerHelper {
    /**
     * Reads the account chosen in the picker from its "authAccount" result extra. Callers pass the
     * intent here only for RESULT_OK.
     */
    public static String getAuthAccount(final Intent intent) {
      return intent.getStringExtra("authAccount");
    }

    /**
     * Offers only "com.google" accounts. Because alwaysPromptForAccount is true, the picker is
     * shown even when only one account exists. The remaining arguments are left null.
     */
    public static Intent createChooseAccountIntent() {
      return AccountPicker.newChooseAccountIntent(
          null, null, new String[]{"com.google"}, true, null, null, null, null);
    }
  }

  public class SelectionListener implements AlbumSelectionCheck<GooglePhotoAlbum> {
    @Override
    public boolean isSelectable(final GooglePhotoAlbum album) {
      // isSelectable reports the presenter's current selection of the album, while isDeselectable
      // toggles it through the presenter and returns its answer.
      return presenterOf(GooglePhotosImportFragment.this).isAlbumSelected(album);
    }

    @Override
    public boolean isDeselectable(final GooglePhotoAlbum album) {
      return presenterOf(GooglePhotosImportFragment.this).toggleAlbum(album);
    }
  }
}
