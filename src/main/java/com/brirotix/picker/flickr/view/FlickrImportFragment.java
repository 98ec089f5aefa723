/*
 * Connects a Flickr album import screen to its presenter and model, and relays the presenter's
 * view requests. bindPresenter attaches the view and registers for EventBus events, and
 * unbindPresenter unregisters and stops the presenter, so events arrive only while the fragment is
 * bound. Authorization runs through FlickrAuthActivity, which openAuthUrl starts; that activity
 * posts a sticky AuthResult, and onAuthResult hands it to the presenter. Dialog requests are
 * deferred through postOnMain, and like the other UI actions they are dropped when the fragment is
 * not started.
 */
package com.brirotix.picker.flickr.view;

import android.content.Intent;
import android.os.Bundle;

import com.brirotix.picker.flickr.view.auth.FlickrAuthActivity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlbumProvider;
import unnamed.AlbumImportFragment;
import unnamed.AlbumListView;
import unnamed.AlbumSelectionCheck;
import unnamed.AuthResult;
import unnamed.DateErrorDialog;
import unnamed.ErrorDialogs;
import org.greenrobot.eventbus.EventBus;
import unnamed.FlickrAlbum;
import unnamed.FlickrAlbumsData;
import unnamed.FlickrAuthDialog;
import unnamed.FlickrImportInfo;
import unnamed.FlickrImportView;
import unnamed.FragmentHelper;
import unnamed.ImportModel;
import unnamed.Lifecycle;
import unnamed.FlickrImportProviders;
import unnamed.SocialIntegrationFragment;
import org.greenrobot.eventbus.Subscribe;

public class FlickrImportFragment extends AlbumImportFragment<FlickrAlbumsData, FlickrAlbum>
    implements FlickrImportView {
  public final AlbumListView presenter = FlickrImportProviders.createProvider();
  /**
   * The same FlickrImportInfo object is returned both as the model source and as the presenter
   * model.
   */
  public final FlickrImportInfo model = new FlickrImportInfo();
  public final Lifecycle authCallbacks = new AuthCallbacks();
  public final SelectionListener selectionListener = new SelectionListener();
  public final AuthDialogListener authDialogListener = new AuthDialogListener();

  // Gives the inner callback classes access to the presenter
  public static AlbumListView presenterOf(final FlickrImportFragment fragment) {
    return fragment.presenter;
  }


  @Override
  public void bindPresenter() {
    presenter.attachView(this);
    EventBus.getDefault().register(this);
  }

  @Override
  public void unbindPresenter() {
    EventBus.getDefault().unregister(this);
    presenter.onStop();
  }

  @Override
  public AlbumProvider<FlickrAlbumsData, FlickrAlbum> getModelSource() {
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
  public void openAuthUrl(final String url) {
    // Nothing is started when the fragment is not started. Request code 1 labels the auth
    // activity's result, which handleActivityResult does not read.
    if (isStarted()) {
      FlickrAuthActivity.start(this, 1, url);
    }
  }

  @Override
  public void requestAuth() {
    // Deferred through postOnMain. showAuthDialog checks isStarted again when it runs, because the
    // fragment may have stopped in between.
    postOnMain(() -> showAuthDialog());
  }

  @Override
  public AlbumSelectionCheck<FlickrAlbum> getSelectionListener() {
    return selectionListener;
  }

  @Override
  public void requestDateTime() {
    postOnMain(() -> showDateTimeDialog());
  }

  private void showDateTimeDialog() {
    DateErrorDialog.newInstance(getChildFragmentManager(), "date_time_dialog");
  }

  @Override
  public void onCancel() {
    if (isStarted()) {
      ErrorDialogs.showConnectivityError();
    }
  }

  private void showAuthDialog() {
    if (isStarted()) {
      FlickrAuthDialog.showDialog(getChildFragmentManager(), "auth_dialog")
          .setListener(authDialogListener);
    }
  }

  /**
   * Sticky delivery means a result posted while this fragment was unregistered arrives as soon as
   * bindPresenter registers it again. Removing the event first keeps it from being delivered a
   * second time on the next registration. A complete result passes the token and verifier to the
   * presenter; any other result only drops the loading state.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onAuthResult(AuthResult result) {
    final EventBus eventBus = EventBus.getDefault();
    eventBus.removeStickyEvent(result);
    if (result.isComplete()) {
      presenter.showShareDialog(result.getOauthToken(), result.getOauthVerifier());
    } else {
      presenter.hideLoading();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      presenter.restoreState(savedInstanceState);
    }
    // After recreation the child fragment manager may hold a restored dialog under "auth_dialog".
    // That dialog is given this fragment's listener so that its buttons reach the current
    // presenter.
    final FlickrAuthDialog authDialog =
        (FlickrAuthDialog) FragmentHelper.findByTag(getChildFragmentManager(), "auth_dialog");
    if (authDialog != null) {
      authDialog.setListener(authDialogListener);
    }
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    presenter.saveState(outState);
  }

  /**
   * Flickr auth results come back through the AuthResult event handled in onAuthResult instead, so
   * activity results are ignored here.
   */
  @Override
  public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {

  }


  public class AuthCallbacks implements Lifecycle {
    @Override
    public void start() {
      presenterOf(FlickrImportFragment.this).refresh();
    }

    @Override
    public void stop() {
      // Stopping confirms the selection and records the Flickr account as authenticated in
      // preferences. Pause records the same flag after a refresh.
      presenterOf(FlickrImportFragment.this).confirmSelection();
      SocialIntegrationFragment.saveBooleanPreference(getActivity(),
          "SOCIAL_FLICKR_IS_AUTHENTICATED", true);
    }

    @Override
    public void pause() {
      presenterOf(FlickrImportFragment.this).refresh();
      SocialIntegrationFragment.saveBooleanPreference(getActivity(),
          "SOCIAL_FLICKR_IS_AUTHENTICATED", true);
    }

    @Override
    public void resume() {
      presenterOf(FlickrImportFragment.this).clearSelection();
    }
  }

  public class SelectionListener implements AlbumSelectionCheck<FlickrAlbum> {
    @Override
    public boolean isSelectable(final FlickrAlbum album) {
      // Both checks delegate to the presenter: isSelectable reports the album's current selection,
      // and isDeselectable toggles it and returns the presenter's answer.
      return presenterOf(FlickrImportFragment.this).isAlbumSelected(album);
    }

    @Override
    public boolean isDeselectable(final FlickrAlbum album) {
      return presenterOf(FlickrImportFragment.this).toggleAlbum(album);
    }
  }

  public class AuthDialogListener implements FlickrAuthDialog.Listener {
    @Override
    public void onPositive(final FlickrAuthDialog authDialog) {
      // The dialog buttons act only while the fragment is started, matching the guard used when
      // the dialog is shown.
      if (isStarted()) {
        presenterOf(FlickrImportFragment.this).showError();
      }
    }

    @Override
    public void onNegative(final FlickrAuthDialog authDialog) {
      if (isStarted()) {
        presenterOf(FlickrImportFragment.this).showEmpty();
      }
    }
  }
}
