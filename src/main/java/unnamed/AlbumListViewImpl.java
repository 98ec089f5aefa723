package unnamed;

import android.os.Bundle;

import com.brirotix.BriroTixApplication;

import java.net.ConnectException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drives the Flickr album picker from the Flickr service's events: the saved access token or the
 * authorization through the browser, the albums, their selection and the import of the selected
 * ones. The view must be attached for the handlers to run.
 */
public class AlbumListViewImpl implements AlbumListView {

    /**
     * The attached picker; only the Flickr import screen attaches here.
     */
    public FlickrImportView view;
    public final FlickrService service = EventBusRelay.getInstance();
    public final AlbumSelection<FlickrAlbum> selection = new AlbumSelection<>();
    public final AlbumSelectionBinder<AlbumListPresenter, FlickrAlbumsData, FlickrAlbum> albumList = new AlbumSelectionBinder<>();
    /**
     * The token the albums were loaded with; the import is sent with it.
     */
    public FlickrAccessTokenData accessToken;

    @Override
    public void attachView(AlbumListPresenter view) {
        this.view = (FlickrImportView) view;
        albumList.bindCleared(view, selection);
        EventBus.getDefault().register(this);
        service.loadAccessToken();
    }

    @Override
    public void onStop() {
        // Unregistering comes before clearing view, so no subscriber runs against a null view.
        EventBus.getDefault().unregister(this);
        service.cancel();
        view = null;
    }

    @Override
    public void saveState(Bundle b) {
        selection.saveState(b);
    }

    @Override
    public void restoreState(Bundle b) {
        selection.restoreState(b);
    }

    /**
     * Loads the albums again with the token in hand, or looks for a saved token first.
     */
    @Override
    public void refresh() {
        if (accessToken != null) {
            service.loadAlbums(accessToken);
        } else {
            service.loadAccessToken();
        }
    }

    /**
     * Sends the selected albums to the import handler with the access token, then clears the
     * selection. Nothing is sent before a token and a selection exist.
     */
    @Override
    public void confirmSelection() {
        List<String> albumIds = selection.getSelectedIds();
        if (accessToken == null || albumIds.isEmpty()) {
            return;
        }
        OAuthToken token = accessToken.getOAuthToken().getToken();
        String request = JsonUtils.toJson(FlickrImportJson.create(token.getToken(), token.getTokenSecret(), albumIds));
        EventOwner.getInstance(BriroTixApplication.getInstance())
                .dispatch(AppAction.IMPORT_FROM_FLICKR, new Object[]{Integer.valueOf(albumIds.size()), request});
        clearSelection();
    }

    @Override
    public boolean isAlbumSelected(FlickrAlbum album) {
        return selection.isSelected(album);
    }

    /**
     * @return whether the album is selected now
     */
    @Override
    public boolean toggleAlbum(FlickrAlbum album) {
        boolean selected = selection.toggleSelection(album);
        albumList.bindState(view, selection);
        return selected;
    }

    @Override
    public void clearSelection() {
        selection.selectedIds.clear();
        albumList.bindState(view, selection);
    }

    /**
     * The authorization ended without a token: the list stays empty.
     */
    @Override
    public void hideLoading() {
        view.hideLoading();
        view.showEmptyState();
    }

    /**
     * The user declined to authorize.
     */
    @Override
    public void showEmpty() {
        view.hideLoading();
        view.showEmptyState();
    }

    /**
     * The user agreed to authorize: the authorization page is asked for.
     */
    @Override
    public void showError() {
        view.showLoading();
        service.requestAuthUrl();
    }

    /**
     * The browser came back with the request token and its verifier, which are exchanged for the
     * access token.
     */
    @Override
    public void showShareDialog(String nsid, String albumId) {
        view.showLoading();
        service.requestAccessToken(nsid, albumId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthUrl(LabelHolder authUrl) {
        view.openAuthUrl(authUrl.getLabel());
    }

    /**
     * A certificate error comes from a wrong device clock; the others from the connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthUrlError(FlickrAuthUrlError error) {
        view.hideLoading();
        if (error.kind == FlickrAuthUrlError.Kind.CERTIFICATE) {
            view.requestDateTime();
        } else {
            view.onCancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccessToken(FlickrAccessTokenData tokenData) {
        accessToken = tokenData;
        service.loadAlbums(tokenData);
    }

    /**
     * Without a saved token the user is asked to authorize; a failed exchange is reported as a
     * lost connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccessTokenError(AccessTokenError error) {
        view.hideLoading();
        if (error.getState() == TokenReadError.IO_ERROR) {
            view.onCancel();
        } else {
            view.requestAuth();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumsLoaded(FlickrAlbumsData albums) {
        // Albums are stored even when empty, so selection works against the latest result.
        selection.setAlbums(albums.getItems());
        view.hideLoading();
        if (albums.getItems().isEmpty()) {
            view.showEmptyState();
            albumList.bindState(view, selection);
        } else {
            albumList.bindSelectableAlbum(view, albums, false, selection);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumsError(AlbumsError error) {
        // Stored albums and selection are dropped before the error is shown.
        selection.clear();
        albumList.bindState(view, selection);
        view.hideLoading();
        view.showEmptyState();
        if (error.throwable instanceof ConnectException) {
            view.onCancel();
        }
    }
}
