package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.picker.albumsimport.ThirdPartyAlbumsPlaceholder;

/**
 * The album picker of an import source: the list of the source's albums, a placeholder while it
 * has none, a progress bar while it loads, and Done, which confirms the selection. The subclass
 * binds the presenter, supplies the source's model and selection rules, and the authorization
 * callbacks.
 */
public abstract class AlbumImportFragment<AlbumsData extends ItemsProvider<Album>, Album extends Entity>
    extends DeferredResultFragment implements AlbumsView<AlbumsData, Album> {

  public RecyclerView albumList;
  public ThirdPartyAlbumsPlaceholder placeholder;
  public ProgressBar progress;
  /**
   * Raw: the adapter's album bound is the albums list's own, not the import sources'.
   */
  @SuppressWarnings("rawtypes")
  public AlbumsAdapter adapter;
  public int selectedCount;
  /**
   * Confirms the selection, as Done does on the Dropbox and Facebook import screens: the auth
   * callbacks' stop imports the selected albums and closes the screen.
   */
  public final ActionBarButton done = new ActionBarButton(R.layout.action_done_white, view -> getAuthCallbacks().stop());
  /**
   * The activity that hosts the import and closes with its result.
   */
  public ThirdPartyImportCallback host;

  public void attachActivity(ThirdPartyImportCallback host) {
    this.host = host;
  }

  public abstract void bindPresenter();

  public abstract void unbindPresenter();

  public abstract AlbumProvider<AlbumsData, Album> getModelSource();

  public abstract Lifecycle getAuthCallbacks();

  public abstract ImportModel getPresenterModel();

  public abstract AlbumSelectionCheck<Album> getSelectionListener();

  @SuppressWarnings("unchecked")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout root = new FrameLayout(inflater.getContext());
    albumList = new RecyclerView(inflater.getContext());
    albumList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
    adapter = new AlbumsAdapter(getModelSource());
    albumList.setAdapter(adapter);
    root.addView(albumList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    placeholder = new ThirdPartyAlbumsPlaceholder(inflater.getContext());
    ImportModel model = getPresenterModel();
    placeholder.setPlaceholderTitle(model.getPlaceholderTitleRes());
    placeholder.setPlaceholderText(model.getPlaceholderTextRes());
    placeholder.setVisibility(View.GONE);
    root.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    progress = new ProgressBar(inflater.getContext());
    progress.setVisibility(View.GONE);
    root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    root.addView(done.inflateView(inflater), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindPresenter();
  }

  @Override
  public void onDestroyView() {
    unbindPresenter();
    super.onDestroyView();
  }

  /**
   * The presenter bound with the view starts the source's sign-in. The auth callbacks close the
   * screen (the Google Photos presenter's refresh finishes it cancelled, its confirmation with the
   * import), so the screen's own start and stop don't run them.
   */
  @Override
  public void onShown() {
  }

  @Override
  public void onHidden() {
  }

  @SuppressWarnings("unchecked")
  @Override
  public void showAlbums(AlbumsData results) {
    adapter.setAlbums(results);
    placeholder.setVisibility(View.GONE);
    albumList.setVisibility(View.VISIBLE);
  }

  @Override
  public void setRefreshing(boolean refreshing) {
    progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showLoading() {
    progress.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideLoading() {
    progress.setVisibility(View.GONE);
  }

  @Override
  public void showAlbumCount(int selectedCount) {
    this.selectedCount = selectedCount;
  }

  /**
   * The list gives way to the placeholder; a lost connection is also reported in a dialog.
   */
  @Override
  public void showError(int errorState) {
    progress.setVisibility(View.GONE);
    showEmptyState();
    if (isStarted()) {
      ErrorDialogs.showConnectivityError();
    }
  }

  @Override
  public void showEmptyState() {
    albumList.setVisibility(View.GONE);
    placeholder.setVisibility(View.VISIBLE);
  }

  /**
   * Selection mode is on while some album is selected: only then can it be confirmed.
   */
  @Override
  public void setSelectionMode(boolean selectionMode) {
    done.setEnabledState(selectionMode);
  }

  /**
   * The loaded albums are editable: only then can an album be selected.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void setEditable(boolean editable) {
    if (editable) {
      adapter.setSelectionPolicy(getSelectionListener());
    } else {
      adapter.setSelectionPolicy(adapter.new NoSelectionPolicy());
    }
    adapter.notifyDataSetChanged();
  }
}
